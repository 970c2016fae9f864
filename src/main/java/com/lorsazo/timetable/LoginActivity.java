/*
 * Signs a user in by fetching the server's record for the typed number and comparing its password,
 * then syncs the user locally and opens MainActivityMy. It also starts a password reset once a
 * number passes SMS verification. Both flows do their network work on a background thread and
 * report a result code through mmhandler. The handler runs on the main thread and does all
 * navigation, preference writes and error toasts.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.lorsazo.httpclient.Http_post_json_getuserinfo;
import com.lorsazo.httpclient.Update_people_infomotion;
import com.lorsazo.util.StatusBarUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录：密码与服务器上这个号码的用户的密码相同才登录，随后把用户和孩子同步到本地数据库
 * （Update_people_infomotion），进入主界面（带"login"，任务卡页据此同步课程）。
 * 忘记密码：短信验证号码后进入重置密码页。
 */
public class LoginActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	EditText login_phonenumber;
	EditText login_password;
	Button login_button;
	TextView forgetpassword_textview;
	String phoneNumber;
	/**
	 * Created in onCreate on the main thread, so messages sent from the worker threads are handled
	 * there.
	 */
	Handler mmhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		// what：1 登录成功，2 号码或密码不对，3 重置密码的用户已同步，4 找不到要重置密码的用户，0 网络异常
		mmhandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					SharedPreferences.Editor editor = getSharedPreferences(
							"Remind_preference", Activity.MODE_PRIVATE).edit();
					// Only a successful login stores the password and the haslogin flag.
					editor.putString("loginPassWord", login_password.getText().toString());
					editor.putBoolean("haslogin", true);
					editor.commit();
					Intent intent = new Intent(LoginActivity.this, MainActivityMy.class);
					intent.putExtra("login", phoneNumber);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
					senKillBroad();
				} else if (msg.what == 3) {
					Intent intent = new Intent(LoginActivity.this, ForgetNewPasswordActivity.class);
					// The login screen is not finished here, so it stays under the reset screen.
					intent.putExtra("phonenumber", (String) msg.obj);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// Each failure re-enables the button that was disabled on click; success needs
					// no reset because the screen finishes.
					login_button.setClickable(true);
					Toast.makeText(LoginActivity.this, msg.what == 2 ? "手机号或密码错误"
							: msg.what == 4 ? "该手机号还没有注册" : "网络异常!", 1500).show();
				}
			}
		};
		initTopBar();
		initView();
	}

	private void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setVisibility(View.GONE);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("登录");
	}

	private void initView() {
		login_phonenumber = (EditText) findViewById(R.id.login_phonenumber);
		// 上次用的号码（更换号码、重置密码后就是新号码）
		login_phonenumber.setText(getSharedPreferences("Remind_preference",
				Activity.MODE_PRIVATE).getString("loginPhoneNumber", ""));
		login_password = (EditText) findViewById(R.id.login_password);
		login_button = (Button) findViewById(R.id.login_button);
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = login_phonenumber.getText().toString().trim();
				// Copied into a final local for the worker thread; the number instead goes through
				// the phoneNumber field, which the handler also reads for the success intent.
				final String password = login_password.getText().toString();
				if (phoneNumber.isEmpty()) {
					Toast.makeText(LoginActivity.this, "请填写手机号！", 1500).show();
				} else if (password.isEmpty()) {
					Toast.makeText(LoginActivity.this, "请填写密码！", 1500).show();
				} else {
					// 防止重复点击
					login_button.setClickable(false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// what starts at 0, so an exception, or a matching password whose
							// local sync does not return 0, ends as the network-error toast.
							Message msg = new Message();
							try {
								// The response's "result" entry is itself JSON text and is parsed
								// again here into the user object.
								JSONObject json_user = new JSONObject(Http_post_json_getuserinfo
										.getjson(phoneNumber).getString("result"));
								// A record without a pwd field is treated like a wrong password;
								// both give code 2.
								if (!json_user.has("pwd") || !json_user.getString("pwd").equals(password)) {
									msg.what = 2;
								} else if (Update_people_infomotion.update_user_info(phoneNumber,
										LoginActivity.this) == 0) {
									msg.what = 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Also sent after a caught exception, so a failed request still
							// reaches the handler and re-enables the button.
							mmhandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		forgetpassword_textview = (TextView) findViewById(R.id.forgetpassword_textview);
		forgetpassword_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterPage registerPage = new RegisterPage(1);
				registerPage.setRegisterCallback(new EventHandler() {
					@Override
					public void afterEvent(int event, int result, Object data) {
						// Only a completed verification continues; any other result leaves the
						// login screen as it is.
						if (result == SMSSDK.RESULT_COMPLETE) {
							// The SMS SDK hands back its data as a map, whose "phone" entry is the
							// verified number.
							final String phone = (String) ((HashMap<String, Object>) data).get("phone");
							// 重置密码页从本地数据库读这个用户，先把它同步下来
							new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									// A sync result of 0 means the user is now in the local
									// database, and code 3 opens the reset screen; anything else
									// is shown as an unregistered number, code 4.
									msg.what = Update_people_infomotion.update_user_info(phone,
											LoginActivity.this) == 0 ? 3 : 4;
									// The verified number travels in msg.obj because phoneNumber
									// holds only what was typed for login.
									msg.obj = phone;
									mmhandler.sendMessage(msg);
								}
							}).start();
						}
					}
				});
				registerPage.show(LoginActivity.this);
			}
		});
	}

	// 登录后关闭入口页
	private void senKillBroad() {
		Intent intent = new Intent();
		intent.setAction("1");
		sendBroadcast(intent);
	}
}
