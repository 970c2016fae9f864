/*
 * Robolectric tests driving the child screens end to end: each signs up a parent through
 * SignedUpParent against the local course server, builds the activities, clicks their views and
 * checks the local database and the server's child list. Screens launched for a result are run by
 * pickIn, which builds the started activity from the recorded intent and feeds its result back;
 * pickAndCropAvatar chains the camera or album result into the crop screen. Saves run on
 * background threads, so Wait.until polls until the activity finishes or a toast appears.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.cropimage.ImagCropActivity;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_searchchildren;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The child screens: a child added, shown and edited, with the avatar picked and cropped. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenEditorJobsTest {
	@Rule
	public CourseServerRule server = new CourseServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/** Runs the screen the activity started for a result, lets {@code act} pick, and hands the result back. */
	private static <T extends Activity> void pickIn(Activity from, Class<T> screen, java.util.function.Consumer<T> act) {
		// Takes the last started-for-result intent and checks it targets the expected screen
		// before running it.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T picker = Robolectric.buildActivity(screen, started).setup().get();
		act.accept(picker);
		// The picker's result code and intent go back to the caller as if the system delivered
		// them.
		shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Takes the picture with the "camera" or picks it from the "album", then crops and saves it; returns the crop's path. */
	private static String pickAndCropAvatar(Activity from, int item) {
		// Item 0 takes a photo and item 1 opens the album, as the camera and album tests use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
		File picture = new File(OSUtils.SDPATH, "picture.png");
		// The camera path sets EXTRA_OUTPUT and expects the picture written there with no result
		// data; the album path gets back a data URI pointing at a file under SDPATH.
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			picture = new File(output.getPath());
		}
		// A blank 400x300 bitmap is saved as the picture so the crop screen has something to
		// decode.
		BitmapUtils.saveFile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), picture.getPath());
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(picture)));
		final String[] cropped = new String[1];
		pickIn(from, ImagCropActivity.class, crop -> {
			crop.findViewById(R.id.save).performClick();
			// Saving the crop returns the cropped file's path in the "bitmap" extra; the array
			// lets the lambda hand it out.
			cropped[0] = shadowOf(crop).getResultIntent().getStringExtra("bitmap");
		});
		return cropped[0];
	}

	private static int shownWidth(Activity a, int id) {
		// Width of the bitmap the ImageView shows, compared with the cropped file's width to prove
		// the crop is displayed.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JSONObject childOnServer(SignedUpParent parent, int index) throws Exception {
		// index follows the server's list order; the signed-up child is 0.
		return new JSONArray(Http_post_json_searchchildren.getjson(parent.phone).getString("result")).getJSONObject(index);
	}

	// The More tab shows the child; the editor renames it, sets sex, grade and
	// relationship, refuses an empty name, and saves on leaving
	@Test
	public void editChildFromMoreTab() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app, "13900000011");
		MyMessageActivity more = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// The nickname joins the child's name with the relationship label, so it changes after the
		// edit below.
		assertEquals("小明的妈妈", text(more, R.id.mymessage_nickname_text));
		more.findViewById(R.id.image_layout).performClick();
		Intent toEditor = shadowOf(more).getNextStartedActivityForResult().intent;
		final MymessageEditActivity edit = Robolectric.buildActivity(MymessageEditActivity.class, toEditor).setup().get();
		// The stored grade index 5 is shown as this label.
		assertEquals("一年级", text(edit, R.id.children_add_level_textview));

		((EditText) edit.findViewById(R.id.register_message_nickname_editText)).setText("");
		// With the name emptied, leaving is refused by a toast and the editor stays open.
		edit.findViewById(R.id.left_ic).performClick();
		assertEquals("请填写孩子小名!", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.register_message_nickname_editText)).setText("小亮");
		edit.findViewById(R.id.female).performClick();
		edit.findViewById(R.id.children_add_level_layout).performClick();
		// Row 2 in the grade list and row 2 in its sub-list give grade index 7, checked in the
		// database and on the server below.
		pickIn(edit, RegisterChildLevelActivity.class, level -> {
			ChildrenSettingsJobsTest.tapRow((ListView) level.findViewById(R.id.listView), 2);
			ChildrenSettingsJobsTest.tapRow((ListView) level.findViewById(R.id.subListView), 2);
		});
		assertEquals("三年级", text(edit, R.id.children_add_level_textview));
		edit.findViewById(R.id.register_message_relation_layout).performClick();
		pickIn(edit, RegisterRelationshipActivity.class,
				relation -> ChildrenSettingsJobsTest.tapRow((ListView) relation.findViewById(R.id.register_relationship_listview), 0));
		assertEquals("爸爸", text(edit, R.id.register_message_relation_textview));

		// The save goes over the network in the background, so the test polls until the editor
		// finishes.
		edit.findViewById(R.id.left_ic).performClick();
		Wait.until("child saved", () -> edit.isFinishing());
		// The editor's result is handed back to the More tab so it refreshes the nickname.
		shadowOf(more).receiveResult(toEditor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("小亮的爸爸", text(more, R.id.mymessage_nickname_text));
		// Sex 0 comes from the female button and relationship 0 from row 0 of the relationship
		// list.
		Child_info saved = new DB_Operation().getchild_info(app, parent.userId).get(0);
		assertEquals("小亮", saved.getName());
		assertEquals(0, saved.getSex());
		assertEquals(7, saved.getLevel());
		assertEquals(0, saved.getRelaShipId());
		// The server keeps the same values as text.
		JSONObject onServer = childOnServer(parent, 0);
		assertEquals("小亮", onServer.getString("name"));
		assertEquals("0", onServer.getString("sex"));
		assertEquals("7", onServer.getString("level"));
		assertEquals("0", onServer.getString("relationship"));
	}

	// A save the server refuses (it lacks the child) can be tried again from the editor
	@Test
	public void retryRefusedChildSave() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app, "13900000016");
		Child_info child = new DB_Operation().getchild_info(app, parent.userId).get(0);
		// A cid the server does not know makes every save fail.
		child.setCid("999999");
		final MymessageEditActivity edit = Robolectric.buildActivity(MymessageEditActivity.class,
				new Intent(app, MymessageEditActivity.class).putExtra("child", child)).setup().get();
		edit.findViewById(R.id.left_ic).performClick();
		// The second toast shows the button still sends a request after the first refusal.
		Wait.until("the refusal", () -> ShadowToast.shownToastCount() == 1);
		edit.findViewById(R.id.left_ic).performClick();
		Wait.until("the second refusal", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	// The More tab's rows open the reminder settings, the feedback and the about screens
	@Test
	public void moreTabRowsOpenTheirScreens() throws Exception {
		SignedUpParent.create(app, "13900000015");
		MyMessageActivity more = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		int[] rows = { R.id.mymessage_remind_text, R.id.mymessage_feedback_text, R.id.mymessage_about_software_text };
		Class<?>[] screens = { ClassRemindActivity.class, FeedBackActivity.class, AboutSoftwareActivity.class };
		// getNextStartedActivity consumes each started intent, so each click pairs with its own
		// screen.
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// A photo from the camera is cropped and becomes the child's avatar, here and on the server
	@Test
	public void changeAvatarWithCamera() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app, "13900000012");
		NotesFixture.album();
		// Avatar URL before the change, to show the save uploaded a new one.
		String before = childOnServer(parent, 0).getString("img_url");
		Intent in = new Intent(app, MymessageEditActivity.class).putExtra("child", new DB_Operation().getchild_info(app, parent.userId).get(0));
		final MymessageEditActivity edit = Robolectric.buildActivity(MymessageEditActivity.class, in).setup().get();
		edit.findViewById(R.id.register_message_icon_imageview).performClick();
		String cropped = pickAndCropAvatar(edit, 0);
		int width = BitmapFactory.decodeFile(cropped).getWidth();
		assertEquals(width, shownWidth(edit, R.id.register_message_icon_imageview));

		edit.findViewById(R.id.left_ic).performClick();
		Wait.until("avatar saved", () -> edit.isFinishing());
		Child_info saved = new DB_Operation().getchild_info(app, parent.userId).get(0);
		assertEquals(width, BitmapFactory.decodeFile(saved.getImg_tx()).getWidth());
		assertNotEquals(before, childOnServer(parent, 0).getString("img_url"));
	}

	// A second child is added with an avatar picked from the album and cropped
	@Test
	public void addSecondChildWithPickedAvatar() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app, "13900000013");
		// ChildAddActivity reads this static flag; these tests set 2 for adding a child and 1 for
		// editing one.
		MyConstants.CHILD_FLAG = 2;
		final ChildAddActivity a = Robolectric.buildActivity(ChildAddActivity.class).setup().get();
		a.findViewById(R.id.iden_children_add_icon_imageview).performClick();
		int width = BitmapFactory.decodeFile(pickAndCropAvatar(a, 1)).getWidth();
		assertEquals(width, shownWidth(a, R.id.iden_children_add_icon_imageview));
		((EditText) a.findViewById(R.id.iden_children_add_nickname_editText)).setText("小红");
		((Spinner) a.findViewById(R.id.iden_children_add_gender_spinner)).setSelection(0);
		((Spinner) a.findViewById(R.id.children_add_level_spinner)).setSelection(3);
		a.findViewById(R.id.right_tx).performClick();
		Wait.until("child added", () -> a.isFinishing());
		// Result code 1 here after adding; the editing test below expects 2.
		assertEquals(1, shadowOf(a).getResultCode());
		ArrayList<Child_info> children = new DB_Operation().getchild_info(app, parent.userId);
		assertEquals(2, children.size());
		Child_info added = children.get(1);
		assertEquals("小红", added.getName());
		assertEquals(0, added.getSex());
		assertEquals(3, added.getLevel());
		assertEquals(width, BitmapFactory.decodeFile(added.getImg_tx()).getWidth());
		// The new child is second in the server's list, with the cid stored locally.
		assertEquals(added.getCid(), childOnServer(parent, 1).getString("cid"));
	}

	// The older editor saves a child's changes; an emptied name keeps the old one; when the
	// server gives no answer, 保存 can be tapped again
	@Test
	public void editChildInOlderEditor() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app, "13900000014");
		MyConstants.CHILD_FLAG = 1;
		Intent in = new Intent(app, ChildAddActivity.class).putExtra("child", new DB_Operation().getchild_info(app, parent.userId).get(0));
		final ChildAddActivity a = Robolectric.buildActivity(ChildAddActivity.class, in).setup().get();
		assertEquals("小明", text(a, R.id.iden_children_add_nickname_editText));
		((EditText) a.findViewById(R.id.iden_children_add_nickname_editText)).setText("");
		((Spinner) a.findViewById(R.id.children_add_level_spinner)).setSelection(7);
		String ip = MyConstants.server_ip;
		// Port 1 on loopback has nothing listening, so the first save fails with the refusal
		// toast; the real address is put back before the retry.
		MyConstants.server_ip = "127.0.0.1:1";
		a.findViewById(R.id.right_tx).performClick();
		Wait.until("the refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		MyConstants.server_ip = ip;
		// After the failure the progress dialog is gone and the save button is clickable again, so
		// the retry can be tapped.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(a.findViewById(R.id.right_tx).isClickable());
		a.findViewById(R.id.right_tx).performClick();
		Wait.until("child saved", () -> a.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The editing path ends with result code 2.
		assertEquals(2, shadowOf(a).getResultCode());
		Child_info saved = new DB_Operation().getchild_info(app, parent.userId).get(0);
		assertEquals("小明", saved.getName());
		assertEquals(7, saved.getLevel());
		assertEquals("7", childOnServer(parent, 0).getString("level"));
	}
}
