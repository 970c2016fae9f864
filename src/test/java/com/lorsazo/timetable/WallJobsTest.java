/*
 * Drives the results wall, the wish pool, the gift editor and their dialogs under Robolectric, and
 * checks both what the screens show and what the server stores. Every test starts from one shared
 * setup: a signed-up parent whose child has 50 medals from two finished tasks and one fully held
 * course, all created through the HTTP helper classes before any screen opens. The follow helper
 * builds the screen a click started from its intent, and answer hands that screen's result back to
 * its caller, so a flow across several screens is walked one step at a time. Loaded values show up
 * after setup returns, so most checks poll through Wait.until.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.cropimage.ImagCropActivity;
import com.example.testpic.GiftAddActivity;
import com.example.utils.BitmapUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.GiftAndGradeToolsUtil;
import com.lorsazo.httpclient.Http_post_json_AddCourse;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.GiftListItem;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The results wall, the wish pool and the gifts. */
@RunWith(RobolectricTestRunner.class)
public class WallJobsTest {
	@Rule
	public CourseServerRule server = new CourseServerRule();

	private SignedUpParent parent;
	/**
	 * The cid held as a number, since the gift helpers take it as the key to add and query by.
	 */
	private int cid;

	/**
	 * The boy 小明 has the speciality 钢琴 with a daily task worth 25 medals, done on Monday and
	 * Tuesday (50 medals, 2 of 7 task days), and the course 钢琴课 (8 lessons, all held, 1200).
	 */
	@Before
	public void childWithFinishedTasks() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		parent = SignedUpParent.create(context, "13800000001");
		cid = Integer.valueOf(parent.cid);
		assertTrue(SpecToolsUtil.addSpeciality(cid, "钢琴", "0"));
		// Index 0 is the speciality just added, because this new parent had none before it.
		int spid = SpecToolsUtil.getSpeciality(cid, 1).get(0).getSpecId();
		// The day string lists all seven days, which gives the 7 task days the wall counts; the
		// new task's id comes back as a string.
		int taskId = Integer.valueOf(TaskToolsUtil.addTask(new TaskListItem(spid, "练琴", " ", 1, "1234567", null, 0, 25, " ")));
		// Finishing days 1 and 2 gives 2 × 25 = 50 medals, the number the wall and the wish pool
		// wait for.
		assertTrue(TaskToolsUtil.finishTask(taskId, 1));
		assertTrue(TaskToolsUtil.finishTask(taskId, 2));
		// The course has 8 lessons at a cost of "1200"; the wall's lesson and cost rows and the
		// spending details all read these values back.
		Http_post_json_AddCourse.getjson(new Class_info("钢琴课", spid + "", 10, 8, 1, new String[] {"1"},
				new String[] {"18:00"}, new String[] {"19:00"}, "少年宫@", 0, "1200", "", parent.childId), parent.phone, parent.cid);
	}

	/**
	 * Reads a TextView's text from a whole screen; the overload below does the same inside a row
	 * made by row.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the view's text equals expected, which also serves as the label Wait.until is
	 * given.
	 */
	private static void waitForText(final Activity a, final int id, final String expected) {
		Wait.until(expected, new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(expected);
			}
		});
	}

	private static void waitForToast(final String expected) {
		Wait.until(expected, new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an older toast with the same text still
				// passes until a newer toast replaces it.
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The screen the last one started, built from its intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Robolectric removes the intent from its queue as it returns it, so each started screen
		// can be followed only once, and a click that started nothing gives null here.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails at once if the click started a different screen from the one expected.
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup takes the screen through create, start and resume, so its views can be read and
		// clicked right away.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands what a started screen returned back to the screen that started it. */
	private static void answer(Activity caller, Activity started) {
		// The started screen's intent is the same one follow built it from, which lets Robolectric
		// match it to the caller's pending request and deliver the result code and data.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** A row view of a list in a screen, as the list's adapter makes it. */
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Passing no view to recycle makes the adapter build a fresh row, so the row needs no
		// layout on screen and shows the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Kept so that backToWishPool can pause and resume the same screen that openWishPool built.
	 */
	private ActivityController<WallXunyuanchiActivity> pool;

	private WallXunyuanchiActivity openWishPool() {
		pool = Robolectric.buildActivity(WallXunyuanchiActivity.class).setup();
		// "50枚" is the setup's 50 medals; once it shows, the pool has finished loading.
		waitForText(pool.get(), R.id.xunyuanchi_number_textview, "50枚");
		return pool.get();
	}

	/** Back in the wish pool after another screen: it reloads and shows the own gift with this name. */
	private WallXunyuanchiActivity backToWishPool(final String ownGift) {
		// Pausing and resuming makes the pool reload, which is how it picks up a gift saved in the
		// screen that just closed.
		pool.pause().resume();
		Wait.until(ownGift, new Callable<Boolean>() {
			public Boolean call() {
				// Row 0 of the own-gift list is checked because each test that calls this starts
				// from a single own gift.
				return text(row(pool.get(), R.id.wall_xuyuanchi_custom_listview, 0), R.id.item_gift_xuyuanchi_name).equals(ownGift);
			}
		});
		return pool.get();
	}

	private static void waitFinished(final Activity a) {
		Wait.until("the screen closes", new Callable<Boolean>() {
			public Boolean call() {
				// Polled rather than checked once, since a screen may close only after its request
				// completes.
				return a.isFinishing();
			}
		});
	}

	private ResultWallActivity openWall() {
		ResultWallActivity wall = Robolectric.buildActivity(ResultWallActivity.class).setup().get();
		// "2个" stands for the two finished tasks; once it shows, the wall has loaded.
		waitForText(wall, R.id.wall_task_finish, "2个");
		return wall;
	}

	// The wall shows the child, the medals, the finished tasks and lessons, the cost and each speciality
	@Test
	public void wallShowsTheChildsResults() {
		ResultWallActivity wall = openWall();
		assertEquals("小明", text(wall, R.id.wall_child_name));
		assertEquals("50枚勋章", text(wall, R.id.wall_result_number));
		assertEquals("8节", text(wall, R.id.wall_class_finish));
		assertEquals("1200", text(wall, R.id.wall_cost_textview));
		assertEquals("共1个特长", text(wall, R.id.result_wall_spe_number));
		View speciality = row(wall, R.id.result_wall_ext_listview, 0);
		assertEquals("钢琴", text(speciality, R.id.item_result_wall_spec_name));
		assertEquals("2", text(speciality, R.id.textview_finish));
		// Of the 7 task days, 2 are done and 7 − 2 = 5 are left.
		assertEquals("5", text(speciality, R.id.textview_nofinish));
		ListView courses = (ListView) speciality.findViewById(R.id.item_result_wall_message_listview);
		View course = courses.getAdapter().getView(0, null, courses);
		assertEquals("钢琴课", text(course, R.id.item_resultwall_inside_coursenmae));
		assertEquals("8", text(course, R.id.item_result_inside_finishnumber));
		// Finished and total lessons are both 8, because every lesson of the course was held.
		assertEquals("8", text(course, R.id.item_result_inside_coursenumber));
	}

	// Offline the wall offers a retry; once the network is back the retry loads it
	@Test
	public void wallRetriesWhenOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is saved here so it can be restored before the retry.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network is what the wall treats as being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ResultWallActivity wall = Robolectric.buildActivity(ResultWallActivity.class).setup().get();
		assertEquals(View.VISIBLE, wall.findViewById(R.id.task_nonetwork_layout).getVisibility());
		assertEquals(View.GONE, wall.findViewById(R.id.result_wall_scrollview).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, the retry hides the offline layout straight away, and the data
		// then loads asynchronously.
		wall.findViewById(R.id.task_nonetwork_refer_btn).performClick();
		assertEquals(View.GONE, wall.findViewById(R.id.task_nonetwork_layout).getVisibility());
		waitForText(wall, R.id.wall_task_finish, "2个");
	}

	// The wall opens the wish pool, which shows the medals and the recommended gifts
	@Test
	public void wallOpensTheWishPool() {
		ResultWallActivity wall = openWall();
		wall.findViewById(R.id.wall_gift_layout).performClick();
		WallXunyuanchiActivity pool = follow(wall, WallXunyuanchiActivity.class);
		waitForText(pool, R.id.xunyuanchi_number_textview, "50枚");
		assertEquals("勋章", text(pool, R.id.xunyuanchi_result_util));
		// The four recommended gifts come with every account; the book in row 0 costs 20 medals,
		// which the exchange tests rely on.
		assertEquals(4, count(pool, R.id.wall_xuyuanchi_recommend_listview));
		View book = row(pool, R.id.wall_xuyuanchi_recommend_listview, 0);
		assertEquals("故事书", text(book, R.id.item_gift_xuyuanchi_name));
		assertEquals("20", text(book, R.id.item_gift_xuyuanchi_number_textview));
		assertEquals("拼妈礼物", text(book, R.id.item_gift_xuyuanchi_pinma));
		// no own gift yet: the row offering to add one shows
		assertEquals(View.VISIBLE, pool.findViewById(R.id.wall_addgift_linearlayout).getVisibility());
		assertEquals("添加妈妈的礼物", text(pool, R.id.wall_gift_add_textview));
	}

	// The cost row opens the spending details, course by course
	@Test
	public void wallOpensTheSpendingDetails() {
		ResultWallActivity wall = openWall();
		wall.findViewById(R.id.wall_speciality_layout).performClick();
		WallSpecialityShowActivity details = follow(wall, WallSpecialityShowActivity.class);
		// 1200 is the price of the setup's only course.
		waitForText(details, R.id.wall_show_cost_textview, "1200");
		View course = row(details, R.id.wall_show_course_list, 0);
		assertEquals("钢琴课", text(course, R.id.wall_spe_show_name));
		assertEquals("8节", text(course, R.id.wall_spe_show_number));
		assertEquals("1200元", text(course, R.id.wall_spe_show_cost));
	}

	// Add an own gift with a name, a price from the number dialog and a cropped picture
	@Test
	public void addOwnGift() throws Exception {
		WallXunyuanchiActivity pool = openWishPool();
		pool.findViewById(R.id.right_tx).performClick();
		GiftAddActivity add = follow(pool, GiftAddActivity.class);
		((EditText) add.findViewById(R.id.gift_add_name_textview)).setText("乐高");
		add.findViewById(R.id.gift_add_number_layout).performClick();
		ResultNumberSetDialog price = follow(add, ResultNumberSetDialog.class);
		assertEquals("兑换价格", text(price, R.id.numberpicker_before_textview));
		((NumberPicker) price.findViewById(R.id.numberPicker1)).setValue(30);
		price.findViewById(R.id.sure_btn).performClick();
		answer(add, price);
		assertEquals("30", text(add, R.id.gift_add_number_textview));

		File picture = new File(add.getFilesDir(), "gift.png");
		// A real 400×300 picture is written to disk so that the album pick hands the crop screen a
		// file it can open.
		BitmapUtils.saveFile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), picture.getPath());
		add.findViewById(R.id.gift_add_pic_util).performClick();
		// The chosen item starts the album picker, whose result is supplied by hand as the picture
		// file's URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 从相册选择
		Intent album = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImagCropActivity crop = follow(add, ImagCropActivity.class);
		crop.findViewById(R.id.save).performClick();
		// The crop result goes back to the add screen, which keeps the cropped picture for saving.
		answer(add, crop);

		// Saving sends the gift and its picture to the server, and the screen closes afterwards.
		add.findViewById(R.id.right_tx).performClick();
		waitFinished(add);
		pool = backToWishPool("乐高");
		assertEquals(View.GONE, pool.findViewById(R.id.wall_addgift_linearlayout).getVisibility());
		assertEquals("妈妈礼物", text(row(pool, R.id.wall_xuyuanchi_custom_listview, 0), R.id.item_gift_xuyuanchi_pinma));
		// queryGift returns the four recommended gifts first, so the own gift is at index 4.
		GiftListItem gift = GiftAndGradeToolsUtil.queryGift(cid).get(4);
		assertEquals(30, gift.getGiftPrice());
		// The stored URL points at the server's picture host rather than the local file, so the
		// picture was uploaded.
		assertTrue(gift.getGiftUrl().startsWith("http://cdn.gifts.example/"));
	}

	// Tap an own gift to edit it (a new name keeps its picture), then delete it
	@Test
	public void editAndDeleteOwnGift() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gift.png");
		BitmapUtils.saveFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), picture.getPath());
		// Added directly through the helper, so the pool already lists it when it opens.
		GiftAndGradeToolsUtil.addGift(cid, "乐高", picture.getPath(), 30);
		WallXunyuanchiActivity pool = openWishPool();
		ListView own = (ListView) pool.findViewById(R.id.wall_xuyuanchi_custom_listview);
		own.performItemClick(row(pool, R.id.wall_xuyuanchi_custom_listview, 0), 0, 0);
		GiftAddActivity edit = follow(pool, GiftAddActivity.class);
		assertEquals("乐高", text(edit, R.id.gift_add_name_textview));
		assertEquals("30", text(edit, R.id.gift_add_number_textview));
		final String url = GiftAndGradeToolsUtil.queryGift(cid).get(4).getGiftUrl();
		// The edit screen loads the stored picture through the image loader; waiting for the disk
		// cache ensures the picture is in place before the rename is saved.
		Wait.until("the picture shows", new Callable<Boolean>() {
			public Boolean call() {
				return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
			}
		});
		((EditText) edit.findViewById(R.id.gift_add_name_textview)).setText("乐高城堡");
		edit.findViewById(R.id.right_tx).performClick();
		waitFinished(edit);
		pool = backToWishPool("乐高城堡");
		// After the rename the URL still points at the picture host, so the picture was kept.
		assertTrue(GiftAndGradeToolsUtil.queryGift(cid).get(4).getGiftUrl().startsWith("http://cdn.gifts.example/"));

		own = (ListView) pool.findViewById(R.id.wall_xuyuanchi_custom_listview);
		own.performItemClick(row(pool, R.id.wall_xuyuanchi_custom_listview, 0), 0, 0);
		GiftAddActivity delete = follow(pool, GiftAddActivity.class);
		delete.findViewById(R.id.gift_delete_btn).performClick();
		waitFinished(delete);
		// Only the four recommended gifts remain.
		assertEquals(4, GiftAndGradeToolsUtil.queryGift(cid).size());
	}

	// Exchange an own gift: the medals fall, in the wish pool and on the wall, and the gift is marked exchanged
	@Test
	public void exchangeOwnGift() throws Exception {
		// A price of 30 against 50 medals, so the exchange leaves 50 − 30 = 20.
		GiftAndGradeToolsUtil.addGift(cid, "乐高", "0", 30);
		ActivityController<ResultWallActivity> wall = Robolectric.buildActivity(ResultWallActivity.class).setup();
		waitForText(wall.get(), R.id.wall_result_number, "50枚勋章");
		wall.get().findViewById(R.id.wall_gift_layout).performClick();
		// The wall is paused by hand, so the later resume mirrors coming back from the pool and
		// triggers a reload.
		wall.pause();
		WallXunyuanchiActivity pool = follow(wall.get(), WallXunyuanchiActivity.class);
		waitForText(pool, R.id.xunyuanchi_number_textview, "50枚");
		row(pool, R.id.wall_xuyuanchi_custom_listview, 0).findViewById(R.id.btn_duihuan).performClick();
		waitForToast("兑换成功\n 说到做到，要实现对孩子的承诺哦！");
		assertEquals("20枚", text(pool, R.id.xunyuanchi_number_textview));
		View lego = row(pool, R.id.wall_xuyuanchi_custom_listview, 0);
		assertEquals("已兑换", text(lego, R.id.btn_duihuan));
		// The button is disabled, so the same gift cannot be exchanged twice.
		assertFalse(lego.findViewById(R.id.btn_duihuan).isEnabled());
		pool.finish();
		// Resuming reloads the wall, which must now show the lower count.
		wall.resume();
		waitForText(wall.get(), R.id.wall_result_number, "20枚勋章");
	}

	// Exchange a recommended gift: the phone number for the delivery, then the medals fall
	@Test
	public void exchangeRecommendedGift() throws Exception {
		WallXunyuanchiActivity pool = openWishPool();
		row(pool, R.id.wall_xuyuanchi_recommend_listview, 0).findViewById(R.id.btn_duihuan).performClick();
		WallDuihuanDialog phone = follow(pool, WallDuihuanDialog.class);
		((EditText) phone.findViewById(R.id.duihuan_phonenumber)).setText("13800000002");
		phone.findViewById(R.id.duihuan_sure).performClick();
		answer(pool, phone);
		waitForToast("兑换成功！");
		// 50 − 20 for the book leaves 30.
		assertEquals("30枚", text(pool, R.id.xunyuanchi_number_textview));
		assertEquals("已兑换", text(row(pool, R.id.wall_xuyuanchi_recommend_listview, 0), R.id.btn_duihuan));
		// Index 0 is the book; an exchanged value of 1 shows the exchange was stored on the
		// server.
		assertEquals(1, GiftAndGradeToolsUtil.queryGift(cid).get(0).getIsExchanged());
	}

	// the checks: a gift dearer than the medals, a phone number that is not 11 digits, a gift with no name
	@Test
	public void mistakesAreRefused() {
		WallXunyuanchiActivity pool = openWishPool();
		// 100 is more than the 50 medals, so the exchange is refused with a toast and the phone
		// dialog never starts.
		row(pool, R.id.wall_xuyuanchi_recommend_listview, 3).findViewById(R.id.btn_duihuan).performClick();// 遥控汽车, 100
		assertEquals("勋章数量不足！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pool).getNextStartedActivity());

		row(pool, R.id.wall_xuyuanchi_recommend_listview, 0).findViewById(R.id.btn_duihuan).performClick();
		WallDuihuanDialog phone = follow(pool, WallDuihuanDialog.class);
		((EditText) phone.findViewById(R.id.duihuan_phonenumber)).setText("1380000");
		phone.findViewById(R.id.duihuan_sure).performClick();
		assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());

		pool.findViewById(R.id.right_tx).performClick();
		GiftAddActivity add = follow(pool, GiftAddActivity.class);
		// Saving with an empty name shows a toast and leaves the screen open.
		add.findViewById(R.id.right_tx).performClick();
		assertEquals("请输入礼物名称", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	// a parent with no child on record: the wish pool shows no medals, the price dialog no unit
	@Test
	public void parentWithNoChild() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Stores a user with no child in the local database, then marks that phone as logged in
		// under the preference key the screens read.
		new DB_Operation().insert_user(context, new User_info(0, "13800000009", "123456", 1, "", "家长", "北京市 北京市 东城区"));
		context.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE).edit().putString("loginPhoneNumber", "13800000009").commit();
		WallXunyuanchiActivity pool = Robolectric.buildActivity(WallXunyuanchiActivity.class).setup().get();
		// With no child the count is "0", shown without the medal unit.
		waitForText(pool, R.id.xunyuanchi_number_textview, "0");
		ResultNumberSetDialog price = Robolectric.buildActivity(ResultNumberSetDialog.class, new Intent().putExtra("gift", true)).setup().get();
		// The sleep gives the dialog's read of the children time to run, and idling the main
		// looper then runs what that read posted back.
		Thread.sleep(300);// the dialog reads the children
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(price, R.id.result_unit));
	}
}
