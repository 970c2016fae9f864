/*
 * Asks queryNote for page 1 at 500 per page, after parsing cid as an integer.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 登录时获取孩子的全部课堂笔记
public class Http_post_json_search_notes_login
{

	public static JSONObject getjson(String cid)
			throws Exception {
		return Http_post_json_NoteAndHomework.queryNote(Integer.valueOf(cid), 1, 500);
	}
}
