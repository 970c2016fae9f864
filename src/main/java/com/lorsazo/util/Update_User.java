/*
 * Sends edited user or child profiles to the server through two HTTP helper classes and returns
 * the errorCode the server reports. Each method reads the helper's JSON reply, takes its "result"
 * field as a string, parses that string as a second JSON object and returns its "errorCode". Any
 * exception is passed to the caller, as both methods declare throws Exception.
 */
package com.lorsazo.util;

import android.content.Context;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_UpdateUserInfo;
import com.lorsazo.httpclient.Http_post_json_UpdatechildInfo;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.User_info;

import org.json.JSONObject;

public class Update_User {
	// 更新用户信息,返回服务器的errorCode
	public static String update_user(Context mContext, User_info user_info) throws Exception {


		// mContext is not used here; sex is sent as its string form.
		JSONObject json = Http_post_json_UpdateUserInfo.getjson(
				user_info.getPhone_no(), user_info.getPassword(),
				user_info.getImg_user_tx(), user_info.getName(),
				user_info.getlocation(), user_info.getSex() + "");

		// result holds JSON as text, so it is parsed again; getString throws JSONException if a
		// key is missing.
		String result = json.getString("result");

		// 解析json
		JSONObject myJsonObject = new JSONObject(result);
		String errorCode = myJsonObject.getString("errorCode");
		return errorCode;
	}

	// 更新孩子信息,返回服务器的errorCode;cid图片img_tx,name,level,sex,RelaShipId用户的关系id
	public static String update_child(Context mContext, Child_info child_info)
			throws Exception {
		// 去数据库拿到账号
		DB_Operation mDB_Operation = new DB_Operation();
		// The phone number comes from the user record that get_user_info_1 returns for the child's
		// parent id; level and sex are sent as strings.
		JSONObject json = Http_post_json_UpdatechildInfo.getjson(mDB_Operation
				.get_user_info_1(mContext, child_info.getParent_id())
				.getPhone_no(), child_info.getCid(), child_info.getImg_tx(),
				child_info.getName(), child_info.getLevel() + "", child_info.getSex()+"",
				child_info.getRelaShipId());

		String result = json.getString("result");

		// 解析json
		JSONObject myJsonObject = new JSONObject(result);
		String errorCode = myJsonObject.getString("errorCode");
		return errorCode;
	}
}
