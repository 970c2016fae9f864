/*
 * Shows the signed-in account and lets the user change the phone number, open password change or
 * log out. The saved login value in the "Remind_preference" preferences decides which rows are
 * shown. A phone change goes through an SMS verification page, then a worker thread sends the bind
 * request and posts the server's error code to mmhandler. mmhandler runs on the main thread and
 * saves the new number locally only on success. A broadcast with action "1" closes the screen, and
 * logout sends one with action "10".
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_BindTelephone;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.StatusBarUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountChangeActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	TextView account_phonenumber_textview;
	RelativeLayout change_phonenumber_button;
	RelativeLayout change_password_button;
	Handler mmhandler;
	/**
	 * The receiver registered with this filter finishes the screen on any broadcast whose action
	 * is "1"; onDestroy unregisters it to pair with registerReceiver in onCreate.
	 */
	IntentFilter intentFilter = new IntentFilter("1");
	private KillBroadcast myKillBroadcast;
	/**
	 * newPhoneNumber, myUser_info and loginPhoneNumber are written in the SMS callback, read by
	 * the worker thread and then by mmhandler; starting a second change before the first reply
	 * arrives overwrites them.
	 */
	String newPhoneNumber;
	User_info myUser_info;
	String loginPhoneNumber;
	private LinearLayout mymessage_log_out_text;
	private TextView phonenumber_change_textview;
	private TextView fengexian2;
	private SystemBarTintManager mTintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_change_layout);
		// 隐藏标题栏和状态栏
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		} 
		// Built on the main thread in onCreate, so handleMessage runs there and may touch views.
		// msg.obj holds the server errorCode as a string and only "1" counts as success. A reply
		// without a "result" key leaves obj null, and an exception sets "0"; both show the failure
		// toast.
		mmhandler = new Handler(){
			public void handleMessage(Message msg) {
				if("1".equals(msg.obj)){
					Toast.makeText(AccountChangeActivity.this, "账号修改成功", 1500).show();
					// On success the local user row and the saved login value both take the new
					// number, so later lookups by "loginPhoneNumber" find the updated record.
					DB_Operation db  = new DB_Operation();
					db.update_user(AccountChangeActivity.this, myUser_info);
					SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
					Editor editor  = mySharedPreferences.edit();
					editor.putString("loginPhoneNumber", newPhoneNumber);
					editor.commit();
					account_phonenumber_textview.setText(newPhoneNumber);				
				}
				else{
					Toast.makeText(AccountChangeActivity.this, "账号修改失败", 800).show();
				}
			};
		};
		myKillBroadcast = new KillBroadcast();
		registerReceiver(myKillBroadcast, intentFilter);	
		// initView must run before initData, because initData uses the views that initView looks
		// up.
		initView();
		initTopBar();
		initData();	
	}
	/**
	 * The first character of the saved login value picks the layout. "q", "w" or "v" show the
	 * label QQ, 微信 or 微博, make the change row unclickable and hide the password row and arrow
	 * icon. For example, "q123" shows "QQ". An empty value leaves ddString empty and takes the
	 * else branch, which shows the empty string.
	 */
	private void initData() {
		SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
		String savedPhoneNumber=mySharedPreferences.getString("loginPhoneNumber", "");
		String ddString ="";
		if(!savedPhoneNumber.isEmpty()) ddString = savedPhoneNumber.substring(0, 1);
		if(ddString.equals("q")){
			change_phonenumber_button.setClickable(false);
			phonenumber_change_textview.setText("您注册时使用的账号为");
			change_password_button.setVisibility(View.GONE);
			account_phonenumber_textview.setText("QQ");
			ImageView imageView1 = (ImageView)findViewById(R.id.imageView1);
			imageView1.setVisibility(View.GONE);
		}else if(ddString.equals("w")){
			change_phonenumber_button.setClickable(false);
			phonenumber_change_textview.setText("您注册时使用的账号为");
			change_password_button.setVisibility(View.GONE);
			account_phonenumber_textview.setText("微信");
			ImageView imageView1 = (ImageView)findViewById(R.id.imageView1);
			imageView1.setVisibility(View.GONE);
		}else if(ddString.equals("v")){
			change_phonenumber_button.setClickable(false);
			phonenumber_change_textview.setText("您注册时使用的账号为");
			change_password_button.setVisibility(View.GONE);
			account_phonenumber_textview.setText("微博");
			ImageView imageView1 = (ImageView)findViewById(R.id.imageView1);
			imageView1.setVisibility(View.GONE);
		}else {
			change_phonenumber_button.setVisibility(View.VISIBLE);
			change_password_button.setVisibility(View.VISIBLE);
			account_phonenumber_textview.setText(mySharedPreferences.getString("loginPhoneNumber", ""));
			fengexian2.setVisibility(View.VISIBLE);
		}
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
			right_textview.setVisibility(View.GONE);
			title_textView = (TextView) findViewById(R.id.title);
			title_textView.setText("我的账号");

		}
		
		private void initView() {
			phonenumber_change_textview = (TextView)findViewById(R.id.phonenumber_change_textview);
			fengexian2 = (TextView)findViewById(R.id.fengexian2);
			account_phonenumber_textview = (TextView)findViewById(R.id.account_phonenumber_textview);
			change_phonenumber_button = (RelativeLayout)findViewById(R.id.change_phonenumber_button);
			change_password_button = (RelativeLayout)findViewById(R.id.change_password_button);
			change_phonenumber_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					// The SMS verification page calls back with data as a map holding "phone" and
					// "country" when result is RESULT_COMPLETE; any other result is ignored here.
					final RegisterPage registerPage = new RegisterPage(2);
					registerPage.setRegisterCallback(new EventHandler() {  
						  @Override  
						  public void afterEvent(int event, int result, Object data) {  
						    if (result == SMSSDK.RESULT_COMPLETE) {
						    	
						      HashMap<String, Object> phoneMap = (HashMap<String, Object>)data;
						      	String s = (String)phoneMap.get("country");
						        String phone = (String)phoneMap.get("phone");
						        final SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
						        DB_Operation db  = new DB_Operation();
								// The old number is read before any overwrite, because it both
								// finds the local user record and tells the server which account
								// to rebind.
								loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "");
								myUser_info = db.get_user_info(AccountChangeActivity.this, loginPhoneNumber);	
								newPhoneNumber = phone;
								myUser_info.setPhone_no(newPhoneNumber);
								// The bind request runs off the main thread. Its only output is
								// the message sent to mmhandler, which always gets one, even after
								// an exception.
								new Thread(new Runnable() {
									public void run() {
											Message msg = new Message();
											try {
											myUser_info.setImg_user_tx(null);
											JSONObject result = Http_post_json_BindTelephone.getjson(loginPhoneNumber, newPhoneNumber);
								     		if (result.has("result")) {
												// The "result" field holds a JSON string that is
												// parsed a second time. For example,
												// {"result":"{\"errorCode\":\"1\"}"} yields "1".
												msg.obj = new JSONObject(result.getString("result")).getString("errorCode");
											} 
										} catch (Exception e) {
											msg.obj = "0";
											e.printStackTrace();
										}
										mmhandler.sendMessage(msg);
									}
								}).start();
								
						    }
						  }  
						});  
					registerPage.show(AccountChangeActivity.this);	
				}
			});
			change_password_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
					String savedPhoneNumber=mySharedPreferences.getString("loginPhoneNumber", "");
					Intent intent = new Intent(AccountChangeActivity.this,
							PasswordVChangeActivity.class); 
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			mymessage_log_out_text = (LinearLayout) findViewById(R.id.mymessage_log_out_text);
			mymessage_log_out_text.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(AccountChangeActivity.this);
					builder.setMessage("退出登录？")
							.setCancelable(true)
							.setPositiveButton("退出",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											// Logout resets child_index, deletes all local classes
											// and clears the "haslogin" flag with commit(), which
											// writes before the login screen starts. It then
											// finishes this screen and broadcasts action "10".
											MainActivity.child_index = 0;
											Intent intent = new Intent(AccountChangeActivity.this, RegisterOrLoginActivity.class);
											// 删除本地课程
											DB_Operation db  = new DB_Operation();
											db.deleteallClass(AccountChangeActivity.this);
											SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
											Editor editor  = mySharedPreferences.edit();
											editor.putBoolean("haslogin", false);
											editor.commit();
											startActivity(intent);
											overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
											finish();
									        Intent intentbrocd = new Intent();
									        intentbrocd.setAction("10");
									        sendBroadcast(intentbrocd);
										}
									})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		
		protected void onDestroy() {
			unregisterReceiver(myKillBroadcast);
			super.onDestroy();
		}
		/**
		 * Finishes the screen on any intent it receives, ignoring the intent's contents.
		 */
		private class KillBroadcast extends BroadcastReceiver {
			// 收到广播立即将其销毁.
			public void onReceive(Context arg0, Intent arg1) {
				finish();
			}
		}
}
