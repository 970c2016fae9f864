/*
 * Fetches the note for one class from the server on a background thread, stores it in the local
 * database and reports success to the class screen. run() posts the course id and class number
 * through Http_post_json_search_notebyid and reads only the first entry of the "result" array. It
 * builds a Note_info tied to sc's id and child id and passes it to
 * DB_Operation.insertorupdatenote. A message goes to ShowClassActivity.MyHandler only after the
 * store; a null response, a missing "result" key or any exception ends run with nothing sent.
 */
package com.lorsazo.httpclient;

import android.content.Context;
import android.os.Message;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.timetable.ShowClassActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Thread_get_note_byid implements Runnable {
	private Single_class sc;
	private Context context;
	public Thread_get_note_byid(Single_class sc,Context context) {
		super();
		this.sc = sc;
		this.context=context;
	}
	@Override
	public void run() {
		try {
			// The class number becomes a String by concatenation with an empty string.
			JSONObject json=Http_post_json_search_notebyid.getjson(sc.getCourseid(), sc.getClass_no()+"");
			if(json!=null){
					if(json.has("result")){
						String result=json.getString("result");
						String noteid="";
						String content="";
						String insertTime="";
						String images;
						Note_info myNoteinfo;
						JSONArray result_array=new JSONArray(result);
						// Only index 0 is used; an empty array makes getJSONObject throw, which
						// the catch below turns into a silent return.
						JSONObject json_temp=result_array.getJSONObject(0);
						noteid=json_temp.getString("noteId");
						if(json_temp.has("content")){
							content=json_temp.getString("content");
						}
						insertTime=json_temp.getString("insertTime");
						if(json_temp.has("images")){
							images=json_temp.getString("images");
							// Nine empty slots are added first because set(y) needs an existing
							// index, so image positions 0 to 8 can be filled; a tenth image makes
							// set throw and the whole run stops in the catch.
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
							// The third argument carries the image count, and the last one ties
							// the note to the class's child id.
							myNoteinfo=new Note_info(0,  sc.getId(),
									images_array.length(), content, "", "", "",
									"", "", "", "",
									"", "", "", "",
									"", "", "", "",
									"", "", "", insertTime,
									"", "", "",0, sc.getChildid());
							myNoteinfo.setImg_list_y(list);
							// Both branches keep the server's noteId through setOthers.
							myNoteinfo.setOthers(noteid);
						}else{
							myNoteinfo=new Note_info(0,  sc.getId(),
									0, content, "", "", "",
									"", "", "", "",
									"", "", "", "",
									"", "", "", "",
									"", "", "", insertTime,
									"", "", "",0, sc.getChildid());
							myNoteinfo.setOthers(noteid);

						}
						DB_Operation dbo=new DB_Operation();
						dbo.insertorupdatenote(context, myNoteinfo);
						//发送成功结果.
						Message msg=new Message();
						// what=1 with arg1=1 is the only message this class sends, and it is sent
						// only after the database write returns.
						msg.what=1;
						msg.arg1=1;
						ShowClassActivity.MyHandler.sendMessage(msg);
					}
			}else{
				return;
			}
		} catch (Exception e) {
			// Every failure is swallowed here, so the handler receives no message at all on error.
			e.toString();
			return;
		}		
	}

}
