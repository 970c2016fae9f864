/*
 * Handles the password step of registration. It checks that the password is 6 to 12 characters,
 * stores it on the shared MyConstants.addUser_info and as loginPassWord in the "Remind_preference"
 * preferences, then opens RegisterMessageActivity with a slide-left animation. It does not finish
 * when moving forward. Instead it registers a receiver for broadcast action "1" in onCreate and
 * finishes itself when that broadcast arrives, so a later step can close several registration
 * screens at once. onDestroy unregisters the receiver to match the registration.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

/**
 * 《注册》的填写密码页，注册了一个关闭界面的广播接收器
 * 
 */
public class RegisterActivity extends Activity {
	Button register_next_button;
	EditText register_password_edit;
	private KillBroadcast myKillBroadcast;
	/**
	 * Matches only action "1", the same action the other registration screens use to close
	 * themselves.
	 */
	IntentFilter intentFilter = new IntentFilter("1");

	private TextView right_textview;
	private RelativeLayout left_imageview;
	private TextView title_textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);

		// 隐藏标题栏
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}

		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) this
					.findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}

		// 注册广播
		myKillBroadcast = new KillBroadcast();
		// Registered before the views are built. It must be unregistered exactly once, in
		// onDestroy, or the activity leaks the receiver.
		registerReceiver(myKillBroadcast, intentFilter);

		initView();

		initTopBar();

	}

	private void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setVisibility(View.GONE);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("填写密码");

	}

	// 注销广播
	@Override
	protected void onDestroy() {
		unregisterReceiver(myKillBroadcast);
		intentFilter = null;
		super.onDestroy();
	}

	private void initView() {

		register_password_edit = (EditText) findViewById(R.id.register_password_edit);

		register_next_button = (Button) findViewById(R.id.register_next_button);
		register_next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length bounds are inclusive: 6 and 12 characters pass, while 5 or 13 characters
				// get the range message.
				if (register_password_edit.getText().toString().isEmpty()) {
					Toast.makeText(RegisterActivity.this, "请填写密码！", 1500).show();
				} else if (register_password_edit.getText().toString()
						.length() <= 12
						&& register_password_edit.getText().toString()
								.length() >= 6) {
					// addUser_info is a static object shared across the registration steps, so
					// later screens read the password from here.
					MyConstants.addUser_info.setPassword(register_password_edit
							.getText().toString());

					// 保存到Preferences
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"Remind_preference", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString("loginPassWord", register_password_edit.getText().toString());
					// commit writes synchronously, so the password is saved before the next screen
					// starts.
					editor.commit();
					
					Intent intent = new Intent(RegisterActivity.this,
							RegisterMessageActivity.class);
					// This screen stays on the back stack; going back from the next step returns
					// here with the field still filled.
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				} else {
					Toast.makeText(RegisterActivity.this, "密码应为6-12位，请正确填写",
							1500).show();
				}

			}
		});

	}

	// 收到广播后关闭界面
	private class KillBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rechecks the action even though the filter admits only "1".
			if (intent.getAction().equals("1")) {
				RegisterActivity.this.finish();

			}
		}
	}

}
