/*
 * Lets the user type a custom speciality name, checks it, and hands it back to the launching
 * screen as the "define_name" extra with result code 1. onCreate hides the action bar, applies the
 * status-bar styling on API 19 and up, then binds the input field before the top bar, whose save
 * listener reads it. When MyConstants.Add_Speciality is 1, the name is first uploaded on a
 * background thread for the current user's first child record, and only a successful upload
 * returns the result. Otherwise the result is returned at once.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;

public class DefineSpecialityActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	EditText define_edittext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.define_speciality_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {			
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		
		initView();
		initTopBar();
	}
	
	// 初始化控件
	private void initView()
	{
		define_edittext = (EditText) findViewById(R.id.define_edittext);
	}
	
	// 初始化顶部按钮
	public void initTopBar() {

		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		
		// The back area closes the screen without calling setResult, so the caller gets the
		// default canceled result and no define_name.
		left_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		right_textview.setText("保存");
		// 右边按钮的监听
		right_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String define_name = define_edittext.getText().toString();// 获取用户输入的值
				
				// Checks run in order: empty input first, then more than 20 characters. For
				// example, a 21-character name shows the length toast and nothing is saved. Input
				// is not trimmed, so spaces count toward the length.
				if (define_name.isEmpty()) {
					Toast.makeText(DefineSpecialityActivity.this, "请输入特长名", 1500).show();
				} else if (define_name.length()>20) {
					Toast.makeText(DefineSpecialityActivity.this, "请正确填写特长名（长度不超过20）", 1500).show();
				} else {
					// The launching intent is reused as the result intent, so any extras the
					// caller put on it come back together with define_name.
					final Intent intent = getIntent();
					intent.putExtra("define_name", define_name);

					// 设置返回数据
					if (MyConstants.Add_Speciality==1) {
						final ProgressDialog myProgressDialog = new ProgressDialog(
								DefineSpecialityActivity.this);						
						myProgressDialog.setMessage("添加中，请稍候...");					
						myProgressDialog.show();
						// The upload takes a list, here holding a single SpecialityInfo built from
						// "1" and the typed name.
						final ArrayList<SpecialityInfo> specialityInfoList = new ArrayList<SpecialityInfo>();							
						specialityInfoList.add(new SpecialityInfo("1",define_name));
						new Thread(new Runnable() {
							public void run()  {	
								SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
								// Falls back to "1" when no login phone number has been stored.
								String loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "1");
								DB_Operation db = new DB_Operation();
								
								try {
									// The child id is found in steps: the user row for the phone
									// number, that user's id, the child rows for that id, and the
									// first row's cid parsed as an integer. Any exception from
									// these lookups or from the upload is caught below and ends in
									// the failure toast.
									if(SpecToolsUtil.addSpeciality(specialityInfoList, Integer.valueOf(db.getchild_info(DefineSpecialityActivity.this,db.get_user_info(DefineSpecialityActivity.this,loginPhoneNumber).getId()).get(0).getCid()))) {
										// Dialog, result and finish must run on the main thread.
										// The two MyConstants flags are set to true only after a
										// successful upload.
										runOnUiThread(new Runnable(){
											@Override
											public void run() {
												myProgressDialog.dismiss();
												setResult(1, intent);
												finish();
												MyConstants.TaskReferch = true;
												MyConstants.WALLREFERCH = true;
											}
										});
										// Returning here keeps a successful upload from also
										// posting the failure toast below.
										return;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Reached when addSpeciality returns false or when an exception
								// was caught.
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										myProgressDialog.dismiss();
										Toast.makeText(DefineSpecialityActivity.this, "添加失败！", 1500).show();
									}
								});
								}
						}).start();
					} else {
						// Without the upload flag, the name goes back to the caller at once, with
						// no network call.
						setResult(1, intent);
						finish();
					}
				}
			}
		});

		// 设置标题的内容
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("添加特长");

	}

}
