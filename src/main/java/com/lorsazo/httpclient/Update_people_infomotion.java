/*
 * Fetches a user and that user's children from the server and writes them into the local database,
 * creating or updating rows as needed. The user is looked up locally by uid. A new user is
 * inserted first, and the new row id is then used to link each child. An existing user is updated,
 * and each child is matched by cid against the stored children to choose between update and
 * insert. The logged-in number is saved to SharedPreferences before any database write.
 */
package com.lorsazo.httpclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.timetable.MainActivityMy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 更新当前用户信息的主类   
 * 
 */
public class Update_people_infomotion {
	/**  注意在调用此类里面的方法的时候，不要在UI线程中调用（会访问网络）。
	 * 从服务器获取用户及其孩子信息，更新到数据库中，
	 * 并把当前登陆者的号码保存到 SharedPreferences 中。
	 * 成功返回0，失败返回1。  */
	
    public static int  update_user_info(final String uid,Context context) {
    	// Stays 0 unless one of the catch blocks runs; every exception type maps to 1.
    	int update_error = 0;
    	try {
    		JSONObject jsonall = Http_post_json_getuserinfo.getjson(uid);
			// Like the task replies, the user data is a JSON string nested under "result" and
			// parsed again.
			String result = jsonall.getString("result");
			JSONObject json_user = new JSONObject(result);
			String img_user_tx = json_user.getString("img_url");  //头像位置
			String phone_no = json_user.getString("uid"); //登陆手机号码
			String location  = json_user.getString("location");//家庭地址
			String name = json_user.getString("name");  //用户姓名 
			String password = json_user.getString("pwd"); //用户登陆密码
			String sex = json_user.getString("sex"); //用户性别
			//使用sharedPreferences进行保存登陆过此应用的电话号码
			Intent intent = new Intent(context, MainActivityMy.class);
			SharedPreferences settings=context.getSharedPreferences("Remind_preference",  Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=settings.edit();
			edit.putString("loginPhoneNumber", uid);
			// commit writes synchronously, and it runs before the database steps, so the number
			// stays saved even if a later step throws.
			edit.commit();
			// The server sends sex as a string; a non-numeric value throws and makes the method
			// return 1.
			int sex_int = Integer.parseInt(sex); //获取用户性别
			//------------------------------------------------------------------
			//-----更新用户数据了-----------------------------------------------
			DB_Operation db = new DB_Operation();
			User_info user_where = db.get_user_info(context, uid);
			//解析子用户
			JSONObject jsonall_child = Http_post_json_searchchildren.getjson(uid);
            String result_child = jsonall_child.getString("result");
            JSONArray  jsonObject_children  = new JSONArray(result_child);	
			if(user_where == null)  //如果该用户为空，则添加
			{
				User_info u = new User_info(0, phone_no, password, sex_int, img_user_tx, name, location);
				db.insert_user(context, u); //添加用户信息
				// The server does not give the local row id, so it is read back right after the
				// insert to link the children.
				int id = db.lastuser(context);  //获取刚刚插入的用户id
                
                //--遍历请求成功返回的数据，依次数据插入到SQLite数据库中-------
            	for(int k= 0;k<jsonObject_children.length();k++)
            	{
            		JSONObject obk = jsonObject_children.getJSONObject(k);
            		String cid = obk.getString("cid"); //孩子的唯一ID
            		String sex1 =  obk.getString("sex");  //孩子的性别
            		String level =  obk.getString("level");  //孩子的年级
            		String image = obk.getString("img_url"); //孩子的头像地址
            		String name1 = obk.getString("name");  //孩子的姓名
            		int rela_id = obk.getInt("relationship");  //父或母亲
            		//go to Insert into database
            		Child_info childdata = new Child_info(0, cid,id, 
            				name1, image, Integer.parseInt(sex1), Integer.parseInt(level),rela_id);
            		//插入数据
            		db.insert_child(context, childdata);//插入孩子信息
            	}   
			} else  //如果已经存在，则就要更新子用户数据了
			{
				//更新父母信息数据了----------------
				int id = user_where.getId();
				User_info u2 = new User_info( id, phone_no, password, sex_int, img_user_tx, name, location);
				db.update_user(context, u2);  //更新用户信息		
                //--更新孩子信息数据了----------------------------------------	
                ArrayList<Child_info> ci_list = db.getchild_info(context, id);
            	for(int k= 0;k<jsonObject_children.length();k++)
            	{
            		JSONObject obk = jsonObject_children.getJSONObject(k);
            		String cid = obk.getString("cid"); //孩子的唯一ID
            		String sex1 =  obk.getString("sex");  //孩子的性别
            		String level =  obk.getString("level");  //孩子的年级
            		String image = obk.getString("img_url"); //孩子的头像地址
            		String name1 = obk.getString("name");  //孩子的姓名
            		int runshipid = obk.getInt("relationship"); //与孩子的关系
            		//构造孩子信息
            		Child_info child_where_update = new Child_info(0, cid, id,  
            				name1, image, Integer.parseInt(sex1), Integer.parseInt(level),runshipid);
            		// With no stored children, every child from the server is inserted without a
            		// lookup.
            		if(ci_list.size()==0){
            			db.insert_child(context, child_where_update); //孩子信息
            		} else {
            			//遍历数据库查看孩子是否存在
            			boolean exists = false;
            			// A linear scan by cid; each server child is compared against the list
            			// read once before the loop.
            			for(int p = 0;p<ci_list.size();p++)
            			{
            				String c = ci_list.get(p).getCid();
            				if(c.equals(cid))
            				{
            					exists = true;
            					break;
            				}
            			}
            			if(exists)  //证明存在该孩子数据，则直接更新即可
            			{           					
            				db.update_child(context, child_where_update);
            			}else {
            				//不存在，则插入即可
            				db.insert_child(context, child_where_update);
            			}
            		}		
            	} 
			}
            
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			update_error = 1;
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			update_error = 1;
		} catch (IOException e1) {
			e1.printStackTrace();	
			update_error = 1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			update_error = 1;
		} catch (JSONException e) {
			e.printStackTrace();
			update_error = 1;
		} catch (Exception e) {
			e.printStackTrace();
			update_error = 1;
		}
    	return update_error;
	}
}
