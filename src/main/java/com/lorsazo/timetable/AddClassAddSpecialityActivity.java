/*
 * Lists the target specialities of the user's first child and returns the chosen one to the
 * caller. On start, a worker thread looks up the user and child records and fetches the speciality
 * list. It reverses the list and posts an adapter to the list view. A tap returns the name and id
 * with result code 3. The add row opens DefineSpecialityActivity, and a returned custom name is
 * added on the server before the list is fetched and shown again.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddClassAddSpecialityActivity extends Activity {
	ArrayAdapter<String> specialityAdapter;
	RelativeLayout addclass_addspeciality_layout;
	ListView addclass_speciality_listview;
	private TextView right_textview;
	private RelativeLayout left_imageview;
	private TextView title_textView;
	/**
	 * specialitys and allSpecialityInfoList stay index-aligned: list position i is name i and info
	 * i, and the item click reads both lists at the same position.
	 */
	List<String> specialitys = new ArrayList<String>();
	private List<SpecialityInfo> allSpecialityInfoList = new ArrayList<SpecialityInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addclass_speciality_layout);
		// 隐藏标题栏和状态栏
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		} 
		initView();
		initTopBar();
	}
	    
	private void initView() {
		addclass_speciality_listview=(ListView) findViewById(R.id.addclass_speciality_listview);		
		addclass_addspeciality_layout=(RelativeLayout) findViewById(R.id.addclass_addspeciality_layout);
		// The database and SpecToolsUtil calls run on this worker thread; only building the
		// adapter and showing the toast are posted to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
				// When no login value is saved, "1" is used as the lookup key.
				String loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "1");
				DB_Operation db  = new DB_Operation();
				try {
					User_info myUser_info = db.get_user_info(AddClassAddSpecialityActivity.this, loginPhoneNumber);
					List<Child_info> my_Child_info_list = db.getchild_info(AddClassAddSpecialityActivity.this, myUser_info.getId());
					// Only the first child is used. An empty child list or a non-numeric cid
					// throws; the list stays empty and a toast tells of the failure.
					allSpecialityInfoList = SpecToolsUtil.getSpeciality(Integer.valueOf(my_Child_info_list.get(0).getCid()), 1);
					if (allSpecialityInfoList == null) allSpecialityInfoList = new ArrayList<SpecialityInfo>();// 还没有特长
					DB_Operation.update(AddClassAddSpecialityActivity.this, SpecToolsUtil.getSpecialityId(Integer.valueOf(my_Child_info_list.get(0).getCid()), true));
					// The list is reversed before the names are copied, so both lists share the
					// reversed order.
					Collections.reverse(allSpecialityInfoList);
					for(int i=0;i<allSpecialityInfoList.size();i++){
						specialitys.add(allSpecialityInfoList.get(i).getSepcName());
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							specialityAdapter = new ArrayAdapter<String>(
									AddClassAddSpecialityActivity.this,
									R.layout.item_relationship, specialitys);
							addclass_speciality_listview.setAdapter(specialityAdapter);
						}
					});
					// Returning here skips the failure toast, so the toast below is reached only
					// after a caught exception.
					return;
				}catch (NumberFormatException e1) {
					e1.printStackTrace();
				}catch (Exception m1) {
					m1.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddClassAddSpecialityActivity.this, "加载失败！", 1500).show();
					}
				});
			}
		}).start();	
		addclass_addspeciality_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddClassAddSpecialityActivity.this,DefineSpecialityActivity.class);
				// Add_Speciality is set to 2 before the launch. Request code 1 is the one
				// onActivityResult checks.
				MyConstants.Add_Speciality = 2;
				startActivityForResult(intent, 1);
			}
		});
		addclass_speciality_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The extras go onto the intent that started this screen, which is returned with
				// code 3. arg2 indexes both aligned lists.
				Intent intent = getIntent();
				intent.putExtra("speciality", specialitys.get(arg2));
				intent.putExtra("spid", allSpecialityInfoList.get(arg2).getSpecId());
				setResult(3, intent);
				finish();
				
			}
		});
	}
	
	// 构造topbar
			public void initTopBar() {
				right_textview = (TextView) findViewById(R.id.right_tx);
				left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
				left_imageview.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				right_textview.setText("下一步 ");
				right_textview.setVisibility(View.GONE);
				title_textView = (TextView) findViewById(R.id.title);
				title_textView.setText("目标特长");

			}
			
			/**
			 * Only request 1 with result 1 and a non-null "define_name" is handled. The new entry
			 * is built with id "1". On failure the stack trace is printed and the current list
			 * stays shown.
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				if(requestCode == 1 && resultCode == 1){
					if(data.getStringExtra("define_name")!=null){
						final String define_name = data.getStringExtra("define_name");
						final ArrayList<SpecialityInfo> specialityInfoList = new ArrayList<SpecialityInfo>();			
						specialityInfoList.add(new SpecialityInfo("1", define_name));
						new Thread(new Runnable() {
							public void run() {
								SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
								String loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "1");
								DB_Operation db  = new DB_Operation();
								try {
									User_info myUser_info = db.get_user_info(AddClassAddSpecialityActivity.this, loginPhoneNumber);
									List<Child_info> my_Child_info_list = db.getchild_info(AddClassAddSpecialityActivity.this, myUser_info.getId());
									SpecToolsUtil.addSpeciality(specialityInfoList, Integer.valueOf(my_Child_info_list.get(0).getCid()));
									// After the add, the list is fetched again, reversed, and the
									// names are rebuilt into new lists so both stay aligned; the
									// shown lists are swapped for them on the UI thread.
									final List<SpecialityInfo> newSpecialityInfoList = SpecToolsUtil.getSpeciality(Integer.valueOf(my_Child_info_list.get(0).getCid()), 1);
									DB_Operation.update(AddClassAddSpecialityActivity.this, SpecToolsUtil.getSpecialityId(Integer.valueOf(my_Child_info_list.get(0).getCid()), true));
									Collections.reverse(newSpecialityInfoList);
									final List<String> newSpecialitys = new ArrayList<String>();
									for(int i=0;i<newSpecialityInfoList.size();i++){
										newSpecialitys.add(newSpecialityInfoList.get(i).getSepcName()); 
									}
									// Both list fields are replaced together on the UI thread, so
									// a tap never sees one list updated without the other.
									specialityAdapter = null;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											allSpecialityInfoList = newSpecialityInfoList;
											specialitys = newSpecialitys;
											specialityAdapter = new ArrayAdapter<String>(
													AddClassAddSpecialityActivity.this,
													R.layout.item_relationship, specialitys);
											addclass_speciality_listview.setAdapter(specialityAdapter);
											specialityAdapter.notifyDataSetChanged();
										}
									});
								}catch (NumberFormatException e1) {
									e1.printStackTrace();
								}catch (Exception m1) {
									m1.printStackTrace();
								}				 	         
							} 
						}).start();			
					}
					
				}
			}
		}
