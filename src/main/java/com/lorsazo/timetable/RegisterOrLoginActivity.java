/*
 * Decides at start whether the saved haslogin flag lets the user skip to MainActivityMy; otherwise
 * it offers register and log in. Registering runs the SMS page, and on a verified number it resets
 * the shared registration objects in MyConstants, stores the number under loginPhoneNumber in
 * Remind_preference and opens RegisterActivity. The page stays under the later screens until the
 * action "1" broadcast arrives, so the receiver is registered in onCreate and removed again in
 * onDestroy.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.util.HashMap;

/**
 * 程序的入口：已登录（Remind_preference的haslogin）直接进主界面；否则选择注册或登录。
 * 注册先验证手机号，再进填写密码页；注册或登录完成时发出的"1"广播关闭本页。
 */
public class RegisterOrLoginActivity extends Activity {
	/**
	 * 是否用第三方账号注册（MyIdentificationActivity读它）。这里只有手机号注册，所以一直是false
	 */
	public static boolean dsfReg = false;

	private KillBroadcast myKillBroadcast;
	/**
	 * The filter and the check in KillBroadcast must use the same action string; a different one
	 * would leave this page open behind the finished flow.
	 */
	private IntentFilter intentFilter = new IntentFilter("1");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"Remind_preference", Activity.MODE_PRIVATE);
		// The finish and return come before setContentView, so on this path no views exist and no
		// receiver is registered; onDestroy depends on that null receiver.
		if (mySharedPreferences.getBoolean("haslogin", false)) {
			startActivity(new Intent(this, MainActivityMy.class));
			finish();
			return;
		}
		setContentView(R.layout.registerorloginactivity_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		myKillBroadcast = new KillBroadcast();
		registerReceiver(myKillBroadcast, intentFilter);
		initView();
	}

	private void initView() {
		Button register_button = (Button) findViewById(R.id.registerorlogin_register_button);
		register_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 短信验证手机号，验证过的号码就是新账号
				RegisterPage registerPage = new RegisterPage(1);
				registerPage.setRegisterCallback(new EventHandler() {
					@Override
					public void afterEvent(int event, int result, Object data) {
						// Only RESULT_COMPLETE moves on; any other result leaves this page as it
						// is and stores nothing.
						if (result == SMSSDK.RESULT_COMPLETE) {
							String phone = (String) ((HashMap<String, Object>) data).get("phone");
							// 注册的各步往这两个对象里填，每次注册从空白开始
							MyConstants.addUser_info = new User_info(0, phone, "", 0, "", "", "");
							MyConstants.addChild_info = new Child_info(0, "", 0, "", "", 0, 0, 0);
							// 各界面按这个号码找当前用户
							SharedPreferences.Editor editor = getSharedPreferences(
									"Remind_preference", Activity.MODE_PRIVATE).edit();
							editor.putString("loginPhoneNumber", phone);
							// commit writes synchronously, so the number is saved before the next
							// screen starts.
							editor.commit();
							startActivity(new Intent(RegisterOrLoginActivity.this, RegisterActivity.class));
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
				// Opens the SMS page over this activity; the callback above runs when that page
				// reports an event.
				registerPage.show(RegisterOrLoginActivity.this);
			}
		});
		Button login_button = (Button) findViewById(R.id.registerorlogin_login_button);
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterOrLoginActivity.this, LoginActivity.class));
				// The slide animation replaces the default transition for this start, the same as
				// for the register path.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 已登录时直接跳走，没有注册广播
		if (myKillBroadcast != null) {
			unregisterReceiver(myKillBroadcast);
		}
		super.onDestroy();
	}

	private class KillBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter only lets "1" through.
			if (intent.getAction().equals("1")) {
				RegisterOrLoginActivity.this.finish();
			}
		}
	}
}
