/*
 * Robolectric tests of the More tab's screens. Each test builds one activity and drives it by
 * clicks, then checks its result code and result intent, its toasts, the labels it shows or the
 * files it leaves. tapRow is the shared way to click a list row. Work that finishes after the
 * click returns is waited for with Wait.until, or by idling the main looper.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cropimage.ImagCropActivity;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The More tab's screens: children, avatars, settings and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenSettingsJobsTest {
	@Rule
	public CourseServerRule server = new CourseServerRule();

	/**
	 * Builds the row's view from the adapter itself, so the click works even when the list has
	 * laid out no children, and passes the position as the item id as well.
	 */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	// Pick 小学, then 三年级: the editor gets the flat level 7
	@Test
	public void pickStageAndGrade() {
		// The static is set before the activity is built, so it is already in place while setup
		// runs.
		MyConstants.Level_what = 1;
		RegisterChildLevelActivity a = Robolectric.buildActivity(RegisterChildLevelActivity.class).setup().get();
		ListView grades = (ListView) a.findViewById(R.id.subListView);
		// Before any stage is picked, the grade list already holds two entries.
		assertEquals(2, grades.getAdapter().getCount());
		// Tapping stage row 2 refills the grade list, whose first entry then reads 一年级.
		tapRow((ListView) a.findViewById(R.id.listView), 2);
		assertEquals("一年级", grades.getAdapter().getItem(0));
		tapRow(grades, 2);
		ShadowActivity s = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(1, s.getResultCode());
		// The picker finishes itself with result code 1; the default of -1 makes a missing "level"
		// extra fail.
		assertEquals(7, s.getResultIntent().getIntExtra("level", -1));
	}

	// Tap 妈妈: result 2 with its index
	@Test
	public void pickRelationship() {
		RegisterRelationshipActivity a = Robolectric.buildActivity(RegisterRelationshipActivity.class).setup().get();
		tapRow((ListView) a.findViewById(R.id.register_relationship_listview), 1);
		// Row 1 must come back as result code 2 carrying index 1.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("relationship", -1));
	}

	// Crop a picture file and save it as the avatar; discard saves nothing
	@Test
	public void cropAndSaveAvatar() {
		File picture = new File(OSUtils.SDPATH, "picked.png");
		// A 400×300 bitmap is written under OSUtils.SDPATH, and the crop screen reads it through
		// the file Uri set as the intent's data.
		BitmapUtils.saveFile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), picture.getPath());
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ImagCropActivity.class)
				.setData(Uri.fromFile(picture)).putExtra("BWPhoto", false);
		ImagCropActivity crop = Robolectric.buildActivity(ImagCropActivity.class, in).setup().get();
		crop.findViewById(R.id.save).performClick();
		assertEquals(123, shadowOf(crop).getResultCode());
		// The result gives back a file path, not the bitmap itself, so the file is checked to
		// exist.
		String path = shadowOf(crop).getResultIntent().getStringExtra("bitmap");
		assertTrue(new File(path).isFile());
		assertEquals(1, MyConstants.touxiangChanged);

		// A new crop screen is built from the same intent. touxiangChanged must drop from 1 back
		// to 0, so discarding actively resets the flag rather than just leaving it alone.
		crop = Robolectric.buildActivity(ImagCropActivity.class, in).setup().get();
		crop.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertEquals(0, MyConstants.touxiangChanged);
	}

	// Feedback is sent and thanked for; an empty question is refused first
	@Test
	public void sendFeedback() {
		final FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		a.findViewById(R.id.question_finish_button).performClick();
		assertEquals("请填写您的问题或意见", ShadowToast.getTextOfLatestToast());
		// An empty question must not close the screen.
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.question_edittext)).setText("课表能导出吗？");
		((EditText) a.findViewById(R.id.phonenumber_edittext)).setText("13800000000");
		a.findViewById(R.id.question_finish_button).performClick();
		// Closing is not expected within the click itself, so the test polls until the activity is
		// finishing, then checks the thank-you toast.
		Wait.until("feedback sent", () -> a.isFinishing());
		assertEquals("谢谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
	}

	// The version, "no update" from the update service, and clearing the cache
	@Test
	public void aboutSoftwareVersionUpdateAndCache() throws Exception {
		AboutSoftwareActivity a = Robolectric.buildActivity(AboutSoftwareActivity.class).setup().get();
		assertEquals("当前版本: V 1.0", ((TextView) a.findViewById(R.id.versions_textview)).getText().toString());

		a.findViewById(R.id.check_update_textview).performClick();
		// Idling the main looper runs the tasks posted by the update check, so its toast exists
		// before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		File cached = new File(Environment.getExternalStorageDirectory(), "myimage/a.jpg");
		cached.getParentFile().mkdirs();
		// createNewFile must return true, so the file did not exist beforehand and its absence
		// afterwards can only come from the clear.
		assertTrue(cached.createNewFile());
		a.findViewById(R.id.clear_cache_textview).performClick();
		// Clearing finishes after the click returns, so the test waits for the completion toast
		// before checking the file.
		Wait.until("cache cleared", () -> "缓存清除完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	// The older "about us" screen shows the version; its back image closes it
	@Test
	public void aboutUsShowsVersion() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.versions_textview)).getText().toString());
		// The back image must finish the activity.
		a.findViewById(R.id.left_ic).performClick();
		assertTrue(a.isFinishing());
	}

	// The account stub nothing opens: it shows the shared child layout under its title; back closes it
	@Test
	public void childShowAndEditOpensAndCloses() {
		ChildShowAndEditActivity a = Robolectric.buildActivity(ChildShowAndEditActivity.class).setup().get();
		// The title has to be set over the shared child layout.
		assertEquals("我的账号", ((TextView) a.findViewById(R.id.title)).getText().toString());
		a.findViewById(R.id.left_ic).performClick();
		assertTrue(a.isFinishing());
	}
}
