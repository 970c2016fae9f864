/*
 * Posts uid and cid to QueryCourseByCid and returns the server's JSON reply.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 获取孩子的全部课程
public class Http_post_json_searchcourse
{

	public static JSONObject getjson(String uid, String cid)
			throws Exception {
		return CoursePost.post("QueryCourseByCid", "uid", uid, "cid", cid);
	}
}
