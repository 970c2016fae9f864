/*
 * Posts uid, cid and courseId to DeleteCourse and returns the server's JSON reply as it is.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 删除整个系列课程
public class Http_post_json_del_course
{

	public static JSONObject getjson(String uid, String cid, String courseId)
			throws Exception {
		return CoursePost.post("DeleteCourse", "uid", uid, "cid", cid, "courseId", courseId);
	}
}
