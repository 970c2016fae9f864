/*
 * Sets a new password for the account whose phone number arrives as the "phonenumber" intent
 * extra, reusing the phone-number change layout with relabelled views. On a valid click the local
 * user record is loaded, its password replaced, and the record sent through Update_User on a
 * background thread; the string result goes to mmhandler on the main thread. A result of "1"
 * writes the record to the local database and saves the new password and phone number in
 * Remind_preference before closing. Any other result re-enables the button. The handler is built
 * before initView, and pp is set before the worker starts.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.Update_User;

public class ForgetNewPasswordActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	TextView title;
	TextView phone;
	EditText new_password_edittext;
	Button new_password_next_button;
	/**
	 * Built in onCreate on the main thread, so handleMessage runs there and may touch views.
	 */
	Handler mmhandler;
	/**
	 * Created anew on each valid click; the handler dismisses the dialog shown last.
	 */
	ProgressDialog pp;
	String phoneNumber;
	/**
	 * Shared by the click handler, the worker and mmhandler. It is loaded and given the new
	 * password on click, sent by the worker, then written locally on success.
	 */
	User_info myUser_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenumber_changer_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		mmhandler = new Handler() {
			public void handleMessage(Message msg) {
				pp.dismiss();
				String result = (String) msg.obj; // 是否更新成功
				// Only the exact string "1" counts as success; the worker turns exceptions into
				// "0".
				if (result.equals("1")) {
					DB_Operation db = new DB_Operation();
					db.update_user(ForgetNewPasswordActivity.this, myUser_info);
					SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					// The saved password is read again from the edit text, not from myUser_info.
					// Both hold the same text unless the field was edited while the request ran.
					editor.putString("loginPassWord", new_password_edittext.getText().toString());
					editor.putString("loginPhoneNumber", phoneNumber);//保存手机号
					editor.commit();
					Toast.makeText(ForgetNewPasswordActivity.this,"重置密码成功,请用新密码登录", 1500).show();
					finish();
				} else {
					Toast.makeText(ForgetNewPasswordActivity.this,"重置密码失败", 800).show();
					// Re-enabling the button allows a retry after failure; on success the screen
					// closes instead.
					new_password_next_button.setClickable(true);
				}
			}
		};
		initTopBar();
		initView();
	}

	// 初始化控件
	private void initView() {
		title = (TextView) findViewById(R.id.textView1);
		title.setText("请输入新密码");

		phone = (TextView) findViewById(R.id.textView2);
		phone.setText("密码");

		new_password_edittext = (EditText) findViewById(R.id.new_phonenumber_edittext);
		new_password_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		new_password_next_button = (Button) findViewById(R.id.new_phonenumber_next_button);
		new_password_next_button.setText("完成");
		new_password_next_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Length must be 6 to 20 characters inclusive. For example, 5 or 21 characters
				// show the range toast, while 6 and 20 pass.
				if (new_password_edittext.getText().toString().isEmpty()) {
					Toast.makeText(ForgetNewPasswordActivity.this,
							"新密码不能为空", 1500).show();
				} else if (new_password_edittext.getText().toString().length() > 20
						|| new_password_edittext.getText().toString().length() < 6) {
					Toast.makeText(ForgetNewPasswordActivity.this,
							"密码应为6-20位，请正确填写", 1500).show();
				} else {
					pp = new ProgressDialog(
							ForgetNewPasswordActivity.this);
					pp.setMessage("操作中，请稍候……");
					pp.show();

					// 防止重复点击
					new_password_next_button.setClickable(false);

					// 获取得到的手机号
					Intent intentGet = getIntent();
					phoneNumber = intentGet.getStringExtra("phonenumber");
					DB_Operation db = new DB_Operation();             //初始化
					// Loads the local record by phone number; only its password is replaced, so
					// its other stored fields are sent unchanged.
					myUser_info = db.get_user_info(ForgetNewPasswordActivity.this,phoneNumber);   //用户信息
					String password = new_password_edittext.getText().toString();
					myUser_info.setPassword(password);						//用户信息
					new Thread(new Runnable() {
						@Override
						public void run() {

							Message msg = new Message();
							try {
								// The avatar is cleared just for the upload and put back
								// afterwards, so the request carries no image while the later
								// local update keeps it. If update_user throws, the restore is
								// skipped and the local object keeps a null avatar.
								String touxiang = myUser_info.getImg_user_tx();
								myUser_info.setImg_user_tx(null);					//头像照片
								msg.obj = Update_User.update_user(
										ForgetNewPasswordActivity.this, myUser_info);  //操作用户
								myUser_info.setImg_user_tx(touxiang);				//本地仍保留头像
							} catch (Exception e) {
								// Any exception becomes "0", which the handler treats as failure.
								msg.obj = "0";
								e.printStackTrace();
							}
							mmhandler.sendMessage(msg);
						}
					}).start();

				}

			}
		});
	}
	
	// 发送结束另外子的广播
	private void senKillBroad() {
		// Broadcasts an intent whose only content is the action string "2".
		Intent intent = new Intent();
		intent.setAction("2");

		sendBroadcast(intent);
	}


	// 初始化顶部按钮
	public void initTopBar() {

		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);

		left_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 隐藏右边按钮
		right_textview.setVisibility(View.GONE);

		// 设置标题的内容
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("重置密码");

	}
}
