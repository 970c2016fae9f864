package com.lorsazo.testsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddChild;
import com.lorsazo.httpclient.Http_post_json_register;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.User_info;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * A parent with one child, signed up on the course server replacement through the app's own
 * clients (register, then add the child, as the registration screens do), stored in the local
 * database and logged in through the prefs ({@code loginPhoneNumber}, {@code haslogin} in
 * {@code Remind_preference}), as the login sync leaves them. Needs a running {@link CourseServerRule}.
 */
public final class SignedUpParent {
	/** The parent's phone number: the server's uid and the prefs' loginPhoneNumber. */
	public final String phone;
	/** The parent's password, as registered. */
	public final String password = "123456";
	/** The child's id on the server (as {@code Child_info.getCid()} keeps it). */
	public final String cid;
	/** The local database row id of the parent. */
	public final int userId;
	/** The local database row id of the child. */
	public final int childId;

	private SignedUpParent(String phone, String cid, int userId, int childId) {
		this.phone = phone;
		this.cid = cid;
		this.userId = userId;
		this.childId = childId;
	}

	/** Signs up the parent with this phone number and a child (a boy, grade index 5). */
	public static SignedUpParent create(Context context, String phone) throws Exception {
		File avatar = new File(context.getFilesDir(), "child.png");
		FileOutputStream out = new FileOutputStream(avatar);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		JSONObject user = Http_post_json_register.register(phone, "123456", null, "家长", "北京市 北京市 东城区", "1");
		if (!new JSONObject(user.getString("result")).getString("errorCode").equals("1")) {
			throw new AssertionError("register: " + user);
		}
		JSONObject child = new JSONObject(Http_post_json_AddChild.getjson(phone, avatar.getPath(), "小明", "5", "1", 1).getString("result"));
		if (!child.getString("errorCode").equals("1")) {
			throw new AssertionError("add child: " + child);
		}
		String cid = child.getString("errorMessage");
		DB_Operation db = new DB_Operation();
		db.insert_user(context, new User_info(0, phone, "123456", 1, "", "家长", "北京市 北京市 东城区"));
		int userId = db.get_user_info(context, phone).getId();
		db.insert_child(context, new Child_info(0, cid, userId, "小明", avatar.getPath(), 1, 5, 1));
		SharedPreferences.Editor prefs = context.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE).edit();
		prefs.putString("loginPhoneNumber", phone).putBoolean("haslogin", true).commit();
		return new SignedUpParent(phone, cid, userId, db.getchild_info(context, userId).get(0).getId());
	}
}
