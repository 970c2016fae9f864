/*
 * Lets the user choose between two add-class screens for a chosen time slot. It reads the slot
 * from its intent and passes the same three extras to whichever screen is chosen, then closes.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class AddClassDialogActivity extends Activity {
	Button btn_add_xiaonei;
	Button btn_add_kewai;
	int day;
	int week;
	int startTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_class_dialog_layout);
		initData();
		initView();
	}
	private void initData() {
	    Intent intent = getIntent();
	    // If an extra is missing, 28, 0 and 12 are used. They are forwarded unchanged, so the
	    // chosen screen receives these defaults too.
	    week = intent.getIntExtra("weekno", 28);
	    day  = intent.getIntExtra("weekday", 0);
	    startTime  = intent.getIntExtra("starttime", 12);
	}
	private void initView() {
		btn_add_xiaonei = (Button) findViewById(R.id.btn_add_xiaonei); 	
		btn_add_xiaonei.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddClassDialogActivity.this,AddClassXiaoneiActivity.class); 
			    // 放入参数，准确选择添加的课程时间页面
			    intent.putExtra("weekno",week);
			    intent.putExtra("weekday", day);
			    intent.putExtra("starttime", startTime);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Finishing here means that pressing back on the add screen returns past this
				// chooser.
				finish();
			}
		});		
		btn_add_kewai = (Button) findViewById(R.id.btn_add_kewai); 	
		btn_add_kewai.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddClassDialogActivity.this,AddCourseActivity.class); 
				intent.putExtra("weekno",week);
			    intent.putExtra("weekday", day);
			    intent.putExtra("starttime", startTime);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
	} 
}
