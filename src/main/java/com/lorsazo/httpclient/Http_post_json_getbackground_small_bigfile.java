/*
 * Returns the "result" array of a QueryBackground reply to an empty form; throws if the array is
 * missing.
 */
package com.lorsazo.httpclient;

import org.json.JSONArray;

// 获取课表背景图片（缩略图）地址列表
public class Http_post_json_getbackground_small_bigfile
{

	public static JSONArray getimage()
			throws Exception {
		return CoursePost.post("QueryBackground").getJSONArray("result");
	}
}
