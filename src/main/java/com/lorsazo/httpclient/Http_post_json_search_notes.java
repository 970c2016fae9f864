/*
 * Turns cid and page into integers, which throws on non-numeric text, and asks queryNote for that
 * page.
 */
package com.lorsazo.httpclient;

import org.json.JSONObject;

// 按页获取孩子的课堂笔记，每页5条
public class Http_post_json_search_notes
{

	public static JSONObject getjson(String cid, String page)
			throws Exception {
		return Http_post_json_NoteAndHomework.queryNote(Integer.valueOf(cid), Integer.valueOf(page), 5);
	}
}
