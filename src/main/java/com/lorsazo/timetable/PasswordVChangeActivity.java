/*
 * Lets the logged-in user set a new password. The save button validates the two fields, loads the
 * current user's record from the local database by the phone number kept in preferences, and sends
 * the updated record to the server on a background thread. The outcome comes back through
 * mmhandler on the main thread. Only a reply of "1" updates the local database row and the stored
 * login password and closes the screen; any other reply re-enables the save button. myUser_info
 * and pp are assigned in the save handler and read by mmhandler, so that callback depends on a
 * save having started first.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.StatusBarUtil;
import com.lorsazo.util.Update_User;

public class PasswordVChangeActivity extends Activity {
	EditText new_password_edittext;
	EditText again_new_password_edittext;
	User_info myUser_info;
	/**
	 * Created on the main thread without an explicit Looper, so handleMessage runs on the UI
	 * thread and may touch views and show toasts.
	 */
	Handler mmhandler;
	ProgressDialog pp;

	private RelativeLayout left_imageview;

	private TextView title_textView;

	private TextView right_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_change_layout);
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
		mmhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				// Closes the progress dialog that the save click opened before starting the worker
				// thread.
				pp.dismiss();
				// msg.obj holds either the string returned by Update_User.update_user or "0" when
				// the call threw. Every value other than "1" is treated as failure.
				if (((String) msg.obj).equals("1")) {
					// 保存到本地数据库中
					DB_Operation db = new DB_Operation();
					db.update_user(PasswordVChangeActivity.this, myUser_info);
					// 保存到Preferences
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"Remind_preference", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString("loginPassWord", new_password_edittext
							.getText().toString());
					editor.commit();

					Toast.makeText(PasswordVChangeActivity.this, "修改密码成功",
							1500).show();
					PasswordVChangeActivity.this.finish();
				} else {
					Toast.makeText(PasswordVChangeActivity.this, "修改密码失败", 800).show();
					// Undoes the setClickable(false) applied when the save started, so the user
					// can retry.
					right_textview.setClickable(true);
				}
			};
		};

		initView();

		initTopBar();
	}

	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PasswordVChangeActivity.this.finish();
			}
		});
		right_textview.setText("保存");
		right_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: not empty, then a length of 6 to 12 inclusive, then the two
				// fields match. A 5-character entry gets the length message; a 12-character one
				// passes on to the match check.
				if (new_password_edittext.getText().toString().isEmpty()) {
					Toast.makeText(PasswordVChangeActivity.this, "新密码不能为空",
							1500).show();
				} else if (new_password_edittext.getText().toString().length() <= 12
						&& new_password_edittext.getText().toString().length() >= 6) {
					if (!new_password_edittext.getText().toString()
							.equals(again_new_password_edittext.getText()
									.toString())) {
						Toast.makeText(PasswordVChangeActivity.this, "两次输入密码不一致",
								1500).show();
					} else {

						pp = new ProgressDialog(
								PasswordVChangeActivity.this);
						pp.setMessage("操作中，请稍候……");
						pp.show();
						// Blocks a second save while the request is in flight; it stays disabled
						// after success because the screen finishes.
						right_textview.setClickable(false);

						SharedPreferences mySharedPreferences = getSharedPreferences(
								"Remind_preference", Context.MODE_PRIVATE);
						DB_Operation db = new DB_Operation();
						// Falls back to an empty phone number when none is stored, and that value
						// is still used for the lookup.
						String loginPhoneNumber = mySharedPreferences.getString(
								"loginPhoneNumber", "");
						myUser_info = db.get_user_info(
								PasswordVChangeActivity.this, loginPhoneNumber);
						myUser_info
								.setPassword(new_password_edittext.getText()
										.toString());
						new Thread(new Runnable() {

							@Override
							public void run() {
								// obj is set on both the success path and the exception path, so
								// the handler always receives a String and always dismisses the
								// dialog.
								Message msg = new Message();
								try {
									// The image is sent as null (unchanged) and put back on the
									// object the handler later writes to the local database.
									String touxiang = myUser_info.getImg_user_tx();
									myUser_info.setImg_user_tx(null);
									msg.obj = Update_User
											.update_user(
													PasswordVChangeActivity.this,
													myUser_info);
									myUser_info.setImg_user_tx(touxiang);
								} catch (Exception e) {
									msg.obj = "0";
									e.printStackTrace();
								}
								// Posting back to mmhandler moves the result from the worker
								// thread to the main thread.
								mmhandler.sendMessage(msg);

							}
						}).start();
					}

				} else {
					Toast.makeText(PasswordVChangeActivity.this,
							"密码应为6-12位，请正确填写", 1500).show();
				}
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("修改密码");

	}

	private void initView() {
		new_password_edittext = (EditText) findViewById(R.id.new_password_edittext);
		again_new_password_edittext = (EditText) findViewById(R.id.again_new_password_edittext);
	}

	// 模拟发送
	private void senKillBroad() {
		// Action "1" is the one the KillBroadcast receivers in the registration screens listen
		// for; they finish when it arrives.
		Intent intent = new Intent();
		intent.setAction("1");
		sendBroadcast(intent);
	}
}
