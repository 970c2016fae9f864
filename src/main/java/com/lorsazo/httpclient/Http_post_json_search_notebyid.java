/*
 * Posts courseId and the lesson number, under the field name classId, to QueryNoteByClass and
 * returns the reply.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 获取某一节课的笔记
public class Http_post_json_search_notebyid
{

	public static JSONObject getjson(String courseId, String classNo)
			throws Exception {
		return CoursePost.post("QueryNoteByClass", "courseId", courseId, "classId", classNo);
	}
}
