/*
 * Pulls every note for the cid string in one request to Http_post_json_search_notes_login, with no
 * page number, and stores each locally under the childid passed to the constructor. Entries are
 * processed from last to first. Each one is mapped to a local lesson id through check_lesson_id,
 * built into a Note_info with its images and noteId, and upserted. After the loop, the first five
 * local notes for MainActivity.childid are sent to NoteActivity.loadHandler with what=1. A null
 * response or a missing "result" key sends no message.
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

public class Thread_get_note_bypage_login implements Runnable {
	private Context context;
	private String cid;
	private int childid;

	public Thread_get_note_bypage_login(String cid, Context context, int childid) {
		super();
		this.context = context;
		this.cid = cid;
		this.childid = childid;
	}

	@Override
	public void run() {
		JSONObject json;
		try {
			// A single call with only cid fetches the whole set, so no offset or page is tracked
			// here.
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
						// courseId and classId pick the local lesson row that the note belongs to.
						id = dbo.check_lesson_id(context, courseId, classId);
						if (json_temp.has("images")) {
							images = json_temp.getString("images");
							// The list is padded to nine empty strings so set(y) can write image
							// slots 0 to 8; a tenth image throws and stops the remaining inserts.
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
							// The last argument is the constructor's childid, so these notes are
							// stored under that child.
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
									"", "", "", "", "", "", insertTime, "", "",
									"", 0, childid);
							myNoteinfo.setOthers(noteid);
						}
						dbo.insertorupdatenote(context, myNoteinfo);
					}
					ArrayList<Note_info> all = new ArrayList<>();
					if (all != null) {
						all.clear();
					}
					// The read uses MainActivity.childid and offset 0, not the childid field, so
					// it returns the notes of whichever child MainActivity holds.
					all = dbo.select_top_notes(context, 0, 5,
							MainActivity.childid);
					Message msg = new Message();
					// what is always 1 here, marking a first-page load for the handler.
					msg.what = 1;
					msg.arg1 = 1;
					msg.obj = all;
					NoteActivity.loadHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed; a failed request or parse leaves earlier inserts in place
			// and sends nothing.
			e.toString();
		}
	}

}
