/*
 * Asks the GetUploadToken endpoint, with no form fields, and returns its whole JSON reply.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 获取七牛上传凭证
public class Http_post_gettoken
{

	public static JSONObject getjson()
			throws Exception {
		return CoursePost.post("GetUploadToken");
	}
}
