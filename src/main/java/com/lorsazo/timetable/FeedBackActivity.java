/*
 * Collects a feedback question and a contact number and posts them, together with the stored login
 * phone number, to the feedback service on a background thread. The worker stores the post's
 * boolean outcome in addStatus and then signals feedBackHandler with message 0x1234. The handler
 * runs on the main thread and thanks the user and closes the screen only when addStatus is true.
 * Touching outside an input field hides the soft keyboard through the InputMethodManager obtained
 * in onCreate.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.httpclient.Http_post_json_Feedback;
import com.lorsazo.util.StatusBarUtil;

public class FeedBackActivity extends Activity {
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;

	private EditText question_edittext;
	private EditText phonenumber_edittext;
	private Button question_finish_button;

	/**
	 * Set in onCreate; onTouchEvent relies on it already being assigned.
	 */
	InputMethodManager manager;

	private String question = "";
	private String phoneNumber = "";
	/**
	 * Written by the worker thread before it sends 0x1234, and read by feedBackHandler when that
	 * message arrives.
	 */
	private boolean addStatus = false;
	private String loginPhoneNumber = "";

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * the main thread. That is what lets handleMessage show a Toast and call finish.
	 */
	private Handler feedBackHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1234:
				// 添加反馈的handler
				if (addStatus) {
					Toast.makeText(getApplicationContext(), "谢谢您的宝贵意见！",
							2000).show();
					finish();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN triggers the hide, so a move or up event does not repeat it. The focus
		// checks cover the case where no view holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}

		manager = ((InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE));
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}

		initView();
		initTopBar();
	}

	// 顶部导航的监听
	public void initTopBar() {

		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);

		// 左边按钮的监听
		left_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		right_textview.setText("下一步 ");
		// This screen has no use for the top bar's right button, so it is hidden.
		right_textview.setVisibility(View.GONE);

		// 设置标题的内容
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("用户反馈");

	}

	// 初始化View的
	private void initView() {
		question_edittext = (EditText) findViewById(R.id.question_edittext);
		phonenumber_edittext = (EditText) findViewById(R.id.phonenumber_edittext);

		question_finish_button = (Button) findViewById(R.id.question_finish_button);
		question_finish_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				question = question_edittext.getText().toString();
				phoneNumber = phonenumber_edittext.getText().toString();

				// 获取手机号
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"Remind_preference", Activity.MODE_PRIVATE);
				// Falls back to "1" when no login phone number has been stored.
				loginPhoneNumber = mySharedPreferences.getString(
						"loginPhoneNumber", "1");

				// The contact number is not checked; only an empty question blocks sending.
				if (!question.isEmpty()) {
					// 提交此问题中心不管结果如何都清空编辑框
					question_edittext.setText("");
					phonenumber_edittext.setText("");

					// The fields were cleared before the post, so the typed text is gone from the
					// screen even if it fails. The worker sends the copies kept in question and
					// phoneNumber.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								addStatus = Http_post_json_Feedback
										.addFeedback(loginPhoneNumber,
												question, phoneNumber);

								// Sent only when addFeedback returns without throwing. An
								// exception skips the message, so the handler never runs for that
								// attempt.
								feedBackHandler.sendEmptyMessage(0x1234);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).start();// 开启线程
				} else {
					// For an empty question nothing is sent and the fields keep their contents.
					Toast.makeText(FeedBackActivity.this, "请填写您的问题或意见", 2000).show();
				}

			}
		});
	}

}
