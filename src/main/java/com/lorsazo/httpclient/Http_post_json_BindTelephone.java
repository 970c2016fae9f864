/*
 * Posts uid and telephone to BindTelephone and returns the server's JSON reply unchanged.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 账号绑定新的手机号码
public class Http_post_json_BindTelephone
{

	public static JSONObject getjson(String uid, String telephone)
			throws Exception {
		return CoursePost.post("BindTelephone", "uid", uid, "telephone", telephone);
	}
}
