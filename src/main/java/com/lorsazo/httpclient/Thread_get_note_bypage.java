/*
 * Downloads one page of notes from the server, stores each one locally, then reads back a window
 * of five local notes and sends it to NoteActivity. The constructor turns the item offset index_my
 * into a zero-based page index by dividing by five, and run requests page index+1 for
 * MainActivity.cid. Each result entry is mapped to a local lesson id with check_lesson_id, then
 * upserted with the cid field as its last Note_info value. After all inserts, select_top_notes
 * reads five notes from offset index_my for MainActivity.childid. The result goes to
 * NoteActivity.loadHandler.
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

public class Thread_get_note_bypage implements Runnable {
	private Context context;

	private int index;
	private int index_my;
	private int cid;
	public Thread_get_note_bypage(int cid, int index_my, Context context) {
		super();
		this.index_my = index_my;
		// Integer division maps offsets to pages, e.g. index_my 12 gives index 2, and run then
		// asks for page "3".
		this.index = index_my/5;
		this.context = context;
		this.cid = cid;
	}

	@Override
	public void run() {
		JSONObject json;
		try {
			ArrayList<Note_info> all = new ArrayList<>();
			// The request uses the static MainActivity.cid; the cid field is only written into
			// each stored note.
			json = Http_post_json_search_notes.getjson(MainActivity.cid,
					Integer.toString(index + 1));
			DB_Operation dbo=new DB_Operation();
			if (json != null) {
				if (json.has("result")) {
					String result = json.getString("result");
					JSONArray result_array = new JSONArray(result);
					// 遍历整个数据
					for (int z = (result_array.length() - 1); z >= 0; z--) {
						JSONObject json_temp = result_array.getJSONObject(z);
						String noteid="";
						String content="";
						String courseId="";
						String insertTime="";
						String images;
						noteid=json_temp.getString("noteId");
						courseId=json_temp.getString("courseId");
						insertTime=json_temp.getString("insertTime");
						int classId=json_temp.getInt("classId");
						if(json_temp.has("content")){
							content=json_temp.getString("content");
						}
						
						int id;
						Note_info myNoteinfo;
						// The note's courseId and classId are resolved to the local lesson id the
						// note is stored under.
						id=dbo.check_lesson_id(context, courseId, classId);
						if(json_temp.has("images")){
							images=json_temp.getString("images");
							// Nine empty strings are added so set(y) can fill image slots 0 to 8;
							// more images make set throw and abort the remaining entries.
							ArrayList<String> list=new ArrayList<String>(8);
							JSONArray images_array=new JSONArray(images);
							//填充list
							for(int x=0;x<9;x++){
								
								list.add("");
							}
							for(int y=0;y<images_array.length();y++){
								JSONObject json_temp_image=images_array.getJSONObject(y);
								list.set(y, json_temp_image.getString("image"));
							}
							myNoteinfo=new Note_info(0, id, images_array.length(), 
									content, "", "", "", 
									"", "", "", "", 
									"", "", "", "", 
									"", "", "", "", 
									"", "", "", insertTime, 
									"", "", "", 0,cid);
							myNoteinfo.setImg_list_y(list);
							myNoteinfo.setOthers(noteid);
						}else{
							myNoteinfo=new Note_info(0, id, 0, 
									content, "", "", "", 
									"", "", "", "", 
									"", "", "", "", 
									"", "", "", "", 
									"", "", "", insertTime, 
									"", "", "", 0,cid);
							myNoteinfo.setOthers(noteid);
						}
						dbo.insertorupdatenote(context, myNoteinfo);
					}
					if (all != null) {
						all.clear();
					}
					// The read happens after every insert, so the window of five starting at
					// index_my includes the notes just stored.
					all = dbo.select_top_notes(context, index_my, 5,MainActivity.childid);
					Message msg=new Message();
					// Page 0 (index_my 0 to 4) is marked what=1 and any later page what=2, letting
					// the handler tell a first load from an appended page.
					if(index==0){
						msg.what=1;
					}else{
						msg.what=2;
					}
					msg.arg1=1;
					msg.obj=all;
					NoteActivity.loadHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed, so no message reaches NoteActivity when the request or
			// parsing fails.
			e.toString();
		}
	}

}
