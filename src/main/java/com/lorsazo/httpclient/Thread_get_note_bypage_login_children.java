/*
 * Syncs notes from the server for two cid and child id pairs in turn, then sends the first five
 * local notes to NoteActivity. insertchildnote does the fetch and upsert for one pair, and run
 * calls it for the first pair, then the second, and only then queries and posts. Because
 * insertchildnote passes exceptions up, a failure while handling the first pair skips the second
 * pair and the message. A null response or a missing "result" key simply stores nothing for that
 * pair, and run carries on.
 */
package com.lorsazo.httpclient;

import android.content.Context;
import android.os.Message;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.timetable.MainActivity;
import com.lorsazo.timetable.NoteActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Thread_get_note_bypage_login_children implements Runnable {
	private Context context;
	private String cid1;
	private String cid2;
	private int childid1;
	private int childid2;

	public Thread_get_note_bypage_login_children(String cid1,String cid2, int childid1,int childid2,
			Context context) {
		super();
		this.context = context;
		this.cid1 = cid1;
		this.childid1 = childid1;
		this.cid2 = cid2;
		this.childid2 = childid2;
	}
	/**
	 * Requests every note for cid, and for each entry, from last to first, resolves the local
	 * lesson id, builds a Note_info stored under childid and upserts it; errors are thrown to the
	 * caller.
	 */
	private void insertchildnote(String cid,int childid)throws Exception{
		JSONObject json;
		json = Http_post_json_search_notes_login.getjson(cid);
		DB_Operation dbo = new DB_Operation();
		if (json != null) {
			if (json.has("result")) {
				String result = json.getString("result");
				JSONArray result_array = new JSONArray(result);
				// 遍历整个数据
				for (int z = (result_array.length() - 1); z >= 0; z--) {
					JSONObject json_temp = result_array.getJSONObject(z);
					String noteid = "";
					String content = "";
					String courseId = "";
					String insertTime = "";
					String images;
					noteid = json_temp.getString("noteId");
					courseId = json_temp.getString("courseId");
					insertTime = json_temp.getString("insertTime");
					int classId = json_temp.getInt("classId");
					if (json_temp.has("content")) {
						content = json_temp.getString("content");
					}

					int id;
					Note_info myNoteinfo;
					// The server's courseId and classId are turned into the local lesson id the
					// note is stored under.
					id = dbo.check_lesson_id(context, courseId, classId);
					if (json_temp.has("images")) {
						images = json_temp.getString("images");
						// Nine empty strings are added first so set(y) can fill image slots 0 to
						// 8; more images make set throw, which ends this call and the rest of run.
						ArrayList<String> list = new ArrayList<String>(8);
						JSONArray images_array = new JSONArray(images);
						// 填充list
						for (int x = 0; x < 9; x++) {

							list.add("");
						}
						for (int y = 0; y < images_array.length(); y++) {
							JSONObject json_temp_image = images_array
									.getJSONObject(y);
							list.set(y, json_temp_image.getString("image"));
						}
						// The third argument is the image count and the last is the childid given
						// to this call, keeping each child's notes apart.
						myNoteinfo = new Note_info(0, id,
								images_array.length(), content, "", "", "",
								"", "", "", "", "", "", "", "", "", "", "",
								"", "", "", "", insertTime, "", "", "", 0,
								childid);
						myNoteinfo.setImg_list_y(list);
						myNoteinfo.setOthers(noteid);
					} else {
						myNoteinfo = new Note_info(0, id, 0, content, "",
								"", "", "", "", "", "", "", "", "", "", "",
								"", "", "", "", "", "", insertTime, "", "", "",
								0, childid);
						myNoteinfo.setOthers(noteid);
					}
					dbo.insertorupdatenote(context, myNoteinfo);
				}
			}
		}
	}
	@Override
	public void run() {
		
		try {
			// The order is fixed: the second pair only runs if the first finished without
			// throwing.
			insertchildnote(cid1, childid1);
			insertchildnote(cid2, childid2);
			DB_Operation dbo = new DB_Operation();
			ArrayList<Note_info> all = new ArrayList<>();
			if (all != null) {
				all.clear();
			}
			// The query uses MainActivity.childid with offset 0 and count 5, so only one child's
			// notes are sent even though two were synced.
			all = dbo.select_top_notes(context, 0, 5,
					MainActivity.childid);
			Message msg = new Message();
			// what=1 with arg1=1 marks a first-page load for NoteActivity's handler.
			msg.what = 1;
			msg.arg1 = 1;
			msg.obj = all;
			NoteActivity.loadHandler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception from either pair or the query is swallowed, and no message is sent.
			e.toString();
		}
	}

}
