/*
 * Lists the logged-in user's classes and hands the tapped one back to the activity that launched
 * this one. onCreate hides the action bar, and on API 19 and above it adjusts the status bar
 * through StatusBarUtil. initView loads the classes through DB_Operation, starting from the phone
 * number saved under "loginPhoneNumber" in the "Remind_preference" preferences. initTopBar wires
 * the back button and the title. A tap puts the chosen Class_info into the launching intent as
 * "class_info", sets result code 111 and finishes.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;

public class HomeworkClassSelectActivity extends Activity {
	
	private TextView title_textView;
	private TextView right_textview;
	private RelativeLayout left_imageview;
	ListView register_relationship_listview;
	 ArrayList<String> classNames;
	  ArrayList<Class_info> myClass_info;
	  /**
	   * Starts as an empty list and is replaced by the database lookup in initView.
	   */
	  ArrayList<Child_info> Child_al=new  ArrayList<Child_info>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_relationship_activity);
		ActionBar actionbar = getActionBar();  
		  if(actionbar!=null){
	       actionbar.hide();
		  }  
		if (Build.VERSION.SDK_INT >= 19) {
			 LinearLayout layout_main=(LinearLayout) findViewById(R.id.layout_main);
				StatusBarUtil.setStatusBar(this,layout_main);
			 
		 }
		initView();
		initTopBar();
	}
	 
	 /*
	  * 初始化topBar
	  */
	 public void initTopBar() {
			right_textview = (TextView)findViewById(R.id.right_tx);
			left_imageview = (RelativeLayout)findViewById(R.id.left_ic);
			left_imageview.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// The right-hand button is hidden because a choice is made only by tapping a row.
			right_textview.setVisibility(View.GONE);
		
			
			title_textView = (TextView)findViewById(R.id.title);
			title_textView.setText("目标课程");
		}
	//相关课表
	 private void initView() {
		 register_relationship_listview=(ListView) findViewById(R.id.register_relationship_listview);
		   DB_Operation my_DB_OP = new DB_Operation();
		   
		   
		   final SharedPreferences mySharedPreferences=getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);		
		   final String myPreference_loginPhoneNumber=mySharedPreferences.getString("loginPhoneNumber", "");
			   // Any failure anywhere in the lookup chain lands in the catch, which leaves an
			   // empty list so the loop and adapter below still run.
			   try {
			   Child_al =my_DB_OP.getchild_info(this, my_DB_OP.get_user_info(this, myPreference_loginPhoneNumber).getId());
			   // Only the first child's classes are listed. With no stored login or no child for
			   // it there are none to list.
			   myClass_info=my_DB_OP.return_total_class(this, Child_al.get(0).getId());
			   } catch (Exception e) {
				   myClass_info=new ArrayList<Class_info>();
			   }
			   classNames=new ArrayList<String>();
              // classNames is built in the same order as myClass_info, so a row position indexes
              // straight back into myClass_info in the click handler.
              for (int i = 0; i < myClass_info.size(); i++) {
            	  classNames.add(myClass_info.get(i).getClass_name());
			}
		   
			ArrayAdapter<String> classNameAdapter = new ArrayAdapter<String>(this, 
						R.layout.item_relationship, classNames );
				
				register_relationship_listview.setAdapter(classNameAdapter);

				register_relationship_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						
						// The result is the intent this activity was started with plus the
						// "class_info" extra; the caller reads it in onActivityResult under result
						// code 111.
						Intent intent=getIntent();
						intent.putExtra("class_info", myClass_info.get(position));
						setResult(111, intent);
					HomeworkClassSelectActivity.this.finish();
					}
				});

		}
	 
	 
}
