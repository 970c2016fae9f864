package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.an.cityselect.City;
import com.example.cropimage.ImagCropActivity;
import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddChild;
import com.lorsazo.httpclient.Http_post_json_AddCourse;
import com.lorsazo.httpclient.Http_post_json_getuserinfo;
import com.lorsazo.httpclient.Http_post_json_register;
import com.lorsazo.httpclient.Http_post_json_searchchildren;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.User_info;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The start: the launcher, registration, login, the account and the tab shell. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Rule
	public CourseServerRule server = new CourseServerRule();

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("Remind_preference", Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the phone number into the SMS verification page and confirms it. */
	static void verifyPhone(String phone) {
		AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) page.findViewById(android.R.id.edit)).setText(phone);
		confirm();
	}

	/** Taps the positive button of the dialog on show. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Builds the screen the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the given screen's threads to start another screen. */
	static void waitForNext(final Activity from) {
		Wait.until("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
	}

	/**
	 * Builds a tab's screen from the intent the tab shell gave it (Robolectric's TabHost keeps the
	 * tabs' intents and starts no screen inside the shell).
	 */
	static <T extends Activity> T tab(MainActivityMy tabs, String tag, Class<T> type) {
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, content).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String serverPassword(String phone) throws Exception {
		return new JSONObject(Http_post_json_getuserinfo.getjson(phone).getString("result")).getString("pwd");
	}

	/** Taps 完成 on a reset screen while the server gives no answer, then again once it answers. */
	static void resetRetried(final Activity reset) {
		String ip = MyConstants.server_ip;
		MyConstants.server_ip = "127.0.0.1:1";
		reset.findViewById(R.id.new_phonenumber_next_button).performClick();
		Wait.until("the refusal", () -> "重置密码失败".equals(ShadowToast.getTextOfLatestToast()));
		MyConstants.server_ip = ip;
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(reset.findViewById(R.id.new_phonenumber_next_button).isClickable());
		reset.findViewById(R.id.new_phonenumber_next_button).performClick();
		Wait.until("the reset", () -> reset.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// Register (phone, password, a daughter, two specialities) from the launcher; the
	// tabs open on the Task tab with her name and specialities. A short password is refused first.
	// The recommended specialities show their logos.
	@Test
	public void registerFromLauncher() {
		RegisterOrLoginActivity start = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
		start.findViewById(R.id.registerorlogin_register_button).performClick();
		verifyPhone("13900000001");
		RegisterActivity password = next(start, RegisterActivity.class);
		type(password, R.id.register_password_edit, "abc");
		password.findViewById(R.id.register_next_button).performClick();
		assertEquals("密码应为6-12位，请正确填写", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(password).getNextStartedActivity());
		type(password, R.id.register_password_edit, "abc123");
		password.findViewById(R.id.register_next_button).performClick();
		RegisterMessageActivity child = next(password, RegisterMessageActivity.class);
		type(child, R.id.register_message_nickname_editText, "小红");
		child.findViewById(R.id.right_tx).performClick();
		final RegisterSpecialityActivity specialities = next(child, RegisterSpecialityActivity.class);
		final GridView grid = (GridView) specialities.findViewById(R.id.recoGridView);
		Wait.until("recommendations", () -> grid.getAdapter().getCount() > 1);
		final ImageView logo = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.speciality_image);
		Wait.until("the first one's logo", () -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64); // not the 48-pixel loading icon
		grid.performItemClick(null, 0, 0); // three come chosen: leave two
		specialities.findViewById(R.id.right_tx).performClick();
		waitForNext(specialities);
		MainActivityMy tabs = next(specialities, MainActivityMy.class);
		assertEquals("B_TAB", tabs.getTabHost().getCurrentTabTag());
		assertEquals("13900000001", prefs().getString("loginPhoneNumber", ""));
		final TaskPictureActivity task = tab(tabs, "B_TAB", TaskPictureActivity.class);
		assertEquals("小红", text(task, R.id.title));
		Wait.until("two specialities", () -> ((GridView) task.findViewById(R.id.task_speciality_show_grid)).getAdapter().getCount() == 2);
		assertTrue(start.isFinishing() && password.isFinishing() && child.isFinishing());
	}

	// Registering a phone number that is already registered is refused, and adds no child
	// to that number on the server
	@Test
	public void registerTakenPhoneAddsNoChild() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000020");
		prefs().edit().putBoolean("haslogin", false).commit();
		RegisterOrLoginActivity start = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
		start.findViewById(R.id.registerorlogin_register_button).performClick();
		verifyPhone(parent.phone);
		RegisterActivity password = next(start, RegisterActivity.class);
		type(password, R.id.register_password_edit, "abc123");
		password.findViewById(R.id.register_next_button).performClick();
		RegisterMessageActivity child = next(password, RegisterMessageActivity.class);
		type(child, R.id.register_message_nickname_editText, "小红");
		child.findViewById(R.id.right_tx).performClick();
		RegisterSpecialityActivity specialities = next(child, RegisterSpecialityActivity.class);
		final GridView grid = (GridView) specialities.findViewById(R.id.recoGridView);
		Wait.until("recommendations", () -> grid.getAdapter().getCount() > 1);
		specialities.findViewById(R.id.right_tx).performClick();
		Wait.until("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(specialities.isFinishing());
		assertEquals(1, new JSONArray(Http_post_json_searchchildren.getjson(parent.phone).getString("result")).length());
	}

	// Logged in, the launcher goes straight to the tabs; the radio bar switches
	// the four tabs; the More tab shows the child and the parent's relationship to her
	@Test
	public void switchTabs() throws Exception {
		SignedUpParent.create(app(), "13900000002");
		RegisterOrLoginActivity start = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
		assertTrue(start.isFinishing());
		MainActivityMy tabs = next(start, MainActivityMy.class);
		int[] buttons = { R.id.radio_button0, R.id.radio_button2, R.id.radio_button4, R.id.radio_button1 };
		String[] tags = { "A_TAB", "C_TAB", "MORE_TAB", "B_TAB" };
		String[] titles = { "课表", "笔记", "更多", "任务卡" };
		for (int i = 0; i < 4; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
			assertEquals(titles[i], tabs.getTitle().toString());
			assertEquals(0xff61B8AD, ((TextView) tabs.findViewById(buttons[i])).getCurrentTextColor());
		}
		assertEquals("小明的妈妈", text(tab(tabs, "MORE_TAB", MyMessageActivity.class), R.id.mymessage_nickname_text));
	}

	// The account screen shows the phone; logging out closes the tabs and returns to
	// the launcher, which offers registration and login again
	@Test
	public void logOut() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000003");
		MainActivityMy tabs = Robolectric.buildActivity(MainActivityMy.class).setup().get();
		tabs.findViewById(R.id.radio_button4).performClick();
		MyMessageActivity more = tab(tabs, "MORE_TAB", MyMessageActivity.class);
		more.findViewById(R.id.mymessage_my_identification_text).performClick();
		AccountChangeActivity account = next(more, AccountChangeActivity.class);
		assertEquals(parent.phone, text(account, R.id.account_phonenumber_textview));
		account.findViewById(R.id.mymessage_log_out_text).performClick();
		confirm();
		assertFalse(prefs().getBoolean("haslogin", true));
		RegisterOrLoginActivity start = next(account, RegisterOrLoginActivity.class);
		assertFalse(start.isFinishing());
		assertTrue(account.isFinishing() && more.isFinishing() && tabs.isFinishing());
	}

	// Login: after a logout (prefs haslogin=false, the local courses deleted) the parent logs in
	// again from the launcher; the tabs open and the child's course comes back from the server
	@Test
	public void logInAgainSyncsCourses() throws Exception {
		final SignedUpParent parent = SignedUpParent.create(app(), "13900000004");
		Http_post_json_AddCourse.getjson(new Class_info("钢琴课", "校内课", 10, 20, 1, new String[] { "1" },
				new String[] { "18:00" }, new String[] { "19:00" }, "少年宫@", 0, "1200", "", parent.childId), parent.phone, parent.cid);
		prefs().edit().putBoolean("haslogin", false).commit();
		RegisterOrLoginActivity start = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
		start.findViewById(R.id.registerorlogin_login_button).performClick();
		LoginActivity login = next(start, LoginActivity.class);
		assertEquals(parent.phone, text(login, R.id.login_phonenumber));
		type(login, R.id.login_password, parent.password);
		login.findViewById(R.id.login_button).performClick();
		waitForNext(login);
		MainActivityMy tabs = next(login, MainActivityMy.class);
		assertTrue(prefs().getBoolean("haslogin", false));
		assertTrue(start.isFinishing());
		tab(tabs, "B_TAB", TaskPictureActivity.class);
		Wait.until("the course", () -> new DB_Operation().return_total_class(app(), parent.childId).size() == 1);
	}

	// Login on a new device: the parent signed up elsewhere, and the child comes from the server
	// into the local database, with its avatar
	@Test
	public void logInOnNewDeviceStoresTheChild() throws Exception {
		File avatar = new File(app().getFilesDir(), "child.png");
		Files.write(avatar.toPath(), new byte[] { 1 });
		Http_post_json_register.register("13900000009", "123456", null, "家长", null, "0");
		Http_post_json_AddChild.getjson("13900000009", avatar.getPath(), "小红", "3", "0", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phonenumber, "13900000009");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_button).performClick();
		waitForNext(login);
		DB_Operation db = new DB_Operation();
		Child_info child = db.getchild_info(app(), db.get_user_info(app(), "13900000009").getId()).get(0);
		assertEquals("小红", child.getName());
		assertTrue(child.getImg_tx().startsWith("http://"));
	}

	// A wrong password is refused, and so is an empty phone number
	@Test
	public void logInRefusesWrongPassword() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000005");
		prefs().edit().putBoolean("haslogin", false).commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_password, "wrong1");
		login.findViewById(R.id.login_button).performClick();
		Wait.until("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.login_phonenumber, "");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs().getBoolean("haslogin", false));
		assertEquals(parent.password, serverPassword(parent.phone));
	}

	// Forgot the password: the phone is verified, a new password is set, and it logs in; when
	// the server gives no answer, 完成 can be tapped again. The variant screen does the same
	@Test
	public void resetForgottenPassword() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000006");
		prefs().edit().putBoolean("haslogin", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpassword_textview).performClick();
		verifyPhone(parent.phone);
		waitForNext(login);
		final ForgetNewPasswordActivity reset = next(login, ForgetNewPasswordActivity.class);
		type(reset, R.id.new_phonenumber_edittext, "654321");
		resetRetried(reset);
		assertEquals("重置密码成功,请用新密码登录", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", serverPassword(parent.phone));
		type(login, R.id.login_password, "654321");
		login.findViewById(R.id.login_button).performClick();
		waitForNext(login);
		next(login, MainActivityMy.class);
		Intent in = new Intent(app(), ForgetNewPasswordActivity2.class).putExtra("phonenumber", parent.phone);
		ForgetNewPasswordActivity2 reset2 = Robolectric.buildActivity(ForgetNewPasswordActivity2.class, in).setup().get();
		type(reset2, R.id.new_phonenumber_edittext, "abcdef");
		resetRetried(reset2);
		assertEquals("abcdef", serverPassword(parent.phone));
	}

	// Change the password from the account screen; when the server refuses, 保存 can be
	// tapped again; the parent keeps the avatar
	@Test
	public void changePassword() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000007");
		User_info me = new DB_Operation().get_user_info(app(), parent.phone);
		me.setImg_user_tx(new File(OSUtils.SDPATH, "parent.png").getPath());
		new DB_Operation().update_user(app(), me);
		new DB_Operation().insert_user(app(), new User_info(0, "13900000017", "123456", 1, "", "", ""));
		prefs().edit().putString("loginPhoneNumber", "13900000017").commit(); // a user the server lacks
		AccountChangeActivity account = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
		account.findViewById(R.id.change_password_button).performClick();
		final PasswordVChangeActivity change = next(account, PasswordVChangeActivity.class);
		type(change, R.id.new_password_edittext, "newpass1");
		type(change, R.id.again_new_password_edittext, "newpass1");
		change.findViewById(R.id.right_tx).performClick();
		Wait.until("the refusal", () -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(change.findViewById(R.id.right_tx).isClickable());
		prefs().edit().putString("loginPhoneNumber", parent.phone).commit();
		change.findViewById(R.id.right_tx).performClick();
		Wait.until("the change", () -> change.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", serverPassword(parent.phone));
		assertEquals("newpass1", prefs().getString("loginPassWord", ""));
		assertEquals(me.getImg_user_tx(), new DB_Operation().get_user_info(app(), parent.phone).getImg_user_tx());
	}

	// The profile page in edit mode saves the parent's name; when the server gives no answer,
	// 保存 can be tapped again, and the avatar stays as it was
	@Test
	public void editProfileRetried() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000021");
		MyConstants.MYIDENTIFICATIONFLAG = 2;
		final MyIdentificationActivity page = Robolectric.buildActivity(MyIdentificationActivity.class).setup().get();
		assertEquals(parent.phone, text(page, R.id.my_identification_phone_number_textview));
		type(page, R.id.my_identification_nickname_editText, "王家长");
		String ip = MyConstants.server_ip;
		MyConstants.server_ip = "127.0.0.1:1";
		page.findViewById(R.id.right_tx).performClick();
		Wait.until("the refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		MyConstants.server_ip = ip;
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(page.findViewById(R.id.right_tx).isClickable());
		page.findViewById(R.id.right_tx).performClick();
		Wait.until("the save", () -> page.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("王家长", new DB_Operation().get_user_info(app(), parent.phone).getName());
		assertEquals("", new DB_Operation().get_user_info(app(), parent.phone).getImg_user_tx());
	}

	// Rebind the phone number through SMS verification
	@Test
	public void rebindPhoneNumber() throws Exception {
		SignedUpParent.create(app(), "13900000008");
		final AccountChangeActivity account = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
		account.findViewById(R.id.change_phonenumber_button).performClick();
		verifyPhone("13900000009");
		Wait.until("the rebind", () -> "账号修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13900000009", text(account, R.id.account_phonenumber_textview));
		assertEquals("13900000009", prefs().getString("loginPhoneNumber", ""));
		assertEquals("家长", new DB_Operation().get_user_info(app(), "13900000009").getName());
		assertEquals("123456", serverPassword("13900000009"));
	}

	// The older "验证" step goes on to the profile page (mode 0), or confirms a new
	// phone number and sends the parent to log in again (mode 1)
	@Test
	public void verifyStep() throws Exception {
		SignedUpParent parent = SignedUpParent.create(app(), "13900000010");
		MyConstants.VerifyActivityStart = 0;
		Intent in = new Intent(app(), VerifyActivity.class).putExtra("loginPhoneNumber", "13900000011").putExtra("loginPassWord", "abc123");
		VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, in).setup().get();
		verify.findViewById(R.id.verify_nextbutton).performClick();
		assertEquals("13900000011", shadowOf(verify).getNextStartedActivity().getStringExtra("loginPhoneNumber"));
		assertEquals(1, MyConstants.MYIDENTIFICATIONFLAG);

		MyConstants.VerifyActivityStart = 1;
		in = new Intent(app(), VerifyActivity.class).putExtra("newnumber", "13900000012");
		verify = Robolectric.buildActivity(VerifyActivity.class, in).setup().get();
		assertEquals("完成", text(verify, R.id.verify_nextbutton));
		verify.findViewById(R.id.verify_nextbutton).performClick();
		assertEquals(parent.userId, new DB_Operation().get_user_info(app(), "13900000012").getId());
		assertEquals("13900000012", prefs().getString("loginPhoneNumber", ""));
		assertFalse(prefs().getBoolean("haslogin", true));
		LoginActivity login = next(verify, LoginActivity.class);
		assertEquals("13900000012", text(login, R.id.login_phonenumber));
	}

	// The older "完善信息" page registers a parent, with a region and an avatar picked from
	// the album and cropped, and a child; registering the same phone again (skip) is refused as a
	// whole, though the server would still take the child; skipping with a new phone registers the
	// parent and an unnamed child
	@Test
	public void completeProfileRegisters() throws Exception {
		MyConstants.MYIDENTIFICATIONFLAG = 1;
		MyConstants.addUser_info.setPhone_no("13900000013");
		MyConstants.addUser_info.setPassword("abc123");
		final MyIdentificationActivity page = Robolectric.buildActivity(MyIdentificationActivity.class).setup().get();
		assertEquals("完善信息", text(page, R.id.title));
		page.findViewById(R.id.my_identification_my_icon_imageview).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		File picture = new File(OSUtils.SDPATH, "album.png");
		BitmapUtils.saveFile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), picture.getPath());
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropping = shadowOf(page).getNextStartedActivity();
		ImagCropActivity crop = Robolectric.buildActivity(ImagCropActivity.class, cropping).setup().get();
		crop.findViewById(R.id.save).performClick();
		shadowOf(page).receiveResult(cropping, 123, shadowOf(crop).getResultIntent());
		type(page, R.id.my_identification_nickname_editText, "王家长");
		page.findViewById(R.id.my_identification_region_textview).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 8, new Intent().putExtra("city", new City("北京市", "北京市", "海淀区")));
		type(page, R.id.iden_children_add_nickname_editText, "小刚");
		page.findViewById(R.id.register_finish_button).performClick();
		waitForNext(page);
		assertEquals(MainActivityMy.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		DB_Operation db = new DB_Operation();
		int userId = db.get_user_info(app(), "13900000013").getId();
		assertEquals("小刚", db.getchild_info(app(), userId).get(0).getName());
		assertEquals("北京市 北京市 海淀区", db.get_user_info(app(), "13900000013").getlocation());
		assertTrue(BitmapFactory.decodeFile(db.get_user_info(app(), "13900000013").getImg_user_tx()).getWidth() > 48); // not the default icon

		final MyIdentificationActivity again = Robolectric.buildActivity(MyIdentificationActivity.class).setup().get();
		again.findViewById(R.id.register_skip_button).performClick();
		Wait.until("the refusal", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(1, db.getchild_info(app(), userId).size());

		MyConstants.addUser_info.setPhone_no("13900000014");
		MyConstants.addChild_info = new Child_info(0, "", 0, "", "", 0, 0, 0); // as the launcher leaves it
		MyIdentificationActivity skip = Robolectric.buildActivity(MyIdentificationActivity.class).setup().get();
		skip.findViewById(R.id.register_skip_button).performClick();
		waitForNext(skip);
		assertEquals(MainActivityMy.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, db.getchild_info(app(), db.get_user_info(app(), "13900000014").getId()).size());
	}
}
