/*
 * Posts uid to QueryChildrenByUid and returns the server's JSON reply.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 获取用户的全部孩子
public class Http_post_json_searchchildren
{

	public static JSONObject getjson(String uid)
			throws Exception {
		return CoursePost.post("QueryChildrenByUid", "uid", uid);
	}
}
