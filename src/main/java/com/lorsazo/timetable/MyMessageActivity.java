/*
 * Shows the signed-in user's profile page. initAdapter reads the phone number saved in the
 * "Remind_preference" preferences, loads that user and their children through DB_Operation, and
 * fills the avatar and the "name的relationship" label from the first child. The rows set up in
 * initView open other activities; the profile row starts the edit activity for a result, and
 * onActivityResult refreshes the header from the returned child or user. A receiver registered in
 * onCreate and unregistered in onDestroy closes the page on actions "1" or "10", and two back
 * presses within 2000 ms end the process.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.AsyncBitmapLoader;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.CircularImage;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends Activity {
	private TextView title_textView;
	private TextView right_textview;
	private CircularImage mymessage_my_icon_imageview;// 头像
	private TextView mymessage_nickname_text;// 昵称
	private RelativeLayout mymessage_remind_text;// 课程提醒
	private RelativeLayout mymessage_feedback_text;// 意见反馈
	private RelativeLayout mymessage_about_software_text;// 关于软件
	private RelativeLayout mymessage_my_identification_text;// 我的身份
	private RelativeLayout left_imageview;
	private RelativeLayout image_layout;// 个人信息
	/**
	 * Static index into child_list that the edit flow sets to 0 before launching; onActivityResult
	 * with result code 2 replaces the entry at this index.
	 */
	public static int number_edit;
	/**
	 * Filled from the database by initAdapter; entry 0 drives the header, and ChildGridAdapter
	 * reads the whole list.
	 */
	public List<Child_info> child_list;
	private IntentFilter intentFilter = new IntentFilter(); // 退出广播 设置
	private KillBroadcast myKillBroadcast;
	/**
	 * Time of the last back press. Starting at 0 makes the first press always differ by more than
	 * 2000 ms, so it only shows the toast.
	 */
	private long exitTime = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_layout);

		// These two action strings must match the ones KillBroadcast checks in onReceive.
		intentFilter.addAction("1");
		intentFilter.addAction("10");
		myKillBroadcast = new KillBroadcast();
		registerReceiver(myKillBroadcast, intentFilter);// 注册广播
		
		// StatusBarUtil is applied only from API level 19 upward, with layout_main passed as the
		// root view.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(MyMessageActivity.this, layout_main);
		}
		// initView must run before initAdapter, because initAdapter writes to the avatar and
		// nickname views that initView looks up.
		this.initView();
		this.initAdapter();
		this.initTopBar();
	}

	public class ChildViewHolder {
		public TextView childNicknameTextView;
		public com.lorsazo.util.CircularImage childImageView;

		public ChildViewHolder(View view) {
			childImageView = (CircularImage) view.findViewById(R.id.item_child_imageview);
			childNicknameTextView = (TextView) view.findViewById(R.id.item_child_nickname);
		}
	}

	/**
	 * Adapter over the shared child_list; addItem appends only while the list holds fewer than two
	 * entries.
	 */
	public class ChildGridAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater(); // 用下面getview方法中重载inflate(resource,root)

		public void addItem(Child_info child) { // 自定义的添加元素的方法
			if (child_list.size() < 2)
				child_list.add(child);
		}

		@Override
		public int getCount() {
			return child_list.size();
		}

		@Override
		public Object getItem(int position) {
			return child_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated and a new holder built on every call; convertView is not
			// reused or tagged.
			convertView = inflater.inflate(R.layout.item_child_grid, null);
			ChildViewHolder holder = new ChildViewHolder(convertView);
			if (child_list.get(position) != null) {
				// An empty image value falls back to the bundled tubiao drawable; any other value
				// is handed to AsyncBitmapLoader, which fills the image view asynchronously.
				if(child_list.get(position).getImg_tx().equals("")){
					holder.childImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tubiao));
				}
				else{
					AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader();
					bitmapLoader.execute(holder.childImageView,child_list.get(position).getImg_tx(),MyMessageActivity.this);
				}

				holder.childNicknameTextView.setText(child_list.get(position).getName());

				// An empty name is replaced by a numbered placeholder, e.g. position 1 shows
				// "学生2".
				if (child_list.get(position).getName().equals("")){
					holder.childNicknameTextView.setText("学生" + (position + 1));
				}
			}
			return convertView;
		}
	}

	/**
	 * Needs initView to have run, and assumes the user's child list holds at least one entry,
	 * since index 0 is read directly.
	 */
	private void initAdapter() {
		child_list = new ArrayList<Child_info>();
		DB_Operation op = new DB_Operation();
		SharedPreferences pref = this.getSharedPreferences("Remind_preference", MODE_PRIVATE);
		// With no saved number, the empty string is used as the lookup key.
		String phoneNumber = pref.getString("loginPhoneNumber", "");
		List<User_info> user_info_list = null;

		user_info_list = new ArrayList<User_info>();
		user_info_list.add(op.get_user_info(this, phoneNumber));

		User_info current_user_info = user_info_list.get(0);
		// Children are fetched by the id of the user found for the phone number.
		child_list = op.getchild_info(this, current_user_info.getId());

		AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader();
		bitmapLoader.execute(mymessage_my_icon_imageview, child_list.get(0).getImg_tx(),MyMessageActivity.this);

		String[] relationship = getResources().getStringArray(R.array.relationship);
		int relaship = 0;
		// If reading the relationship id throws, relaship stays 0 and the label uses the first
		// array entry.
		try {
			relaship = child_list.get(0).getRelaShipId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With name "Lily" and relaship 2, this shows "Lily的" followed by relationship[2].
		mymessage_nickname_text.setText(child_list.get(0).getName() + "的" + relationship[relaship]);
	}

	private void initView() {
		mymessage_my_icon_imageview = (CircularImage) findViewById(R.id.mymessage_my_icon_imageview);
		mymessage_nickname_text = (TextView) findViewById(R.id.mymessage_nickname_text);

		// 课程提醒
		mymessage_remind_text = (RelativeLayout) findViewById(R.id.mymessage_remind_text);
		mymessage_remind_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_remind = new Intent(MyMessageActivity.this, ClassRemindActivity.class);
				MyMessageActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent_remind);
			}
		});

		// 意见反馈
		mymessage_feedback_text = (RelativeLayout) findViewById(R.id.mymessage_feedback_text);
		mymessage_feedback_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_feedback = new Intent(MyMessageActivity.this, FeedBackActivity.class);
				MyMessageActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent_feedback);
			}
		});

		// 个人信息
		image_layout = (RelativeLayout) findViewById(R.id.image_layout);// 空间占用位置
		image_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent child_intent = new Intent(MyMessageActivity.this, MymessageEditActivity.class);
				// The first child goes to the editor as the "child" extra. number_edit is set to 0
				// so a result code of 2 writes back to the same slot. MyConstants.CHILD_FLAG is
				// set to 1 before the launch, with request code 1.
				child_intent.putExtra("child", child_list.get(0));
				MyMessageActivity.number_edit = 0;
				MyConstants.CHILD_FLAG = 1;
				startActivityForResult(child_intent, 1);
			}
		});

		// 关于软件
		mymessage_about_software_text = (RelativeLayout) findViewById(R.id.mymessage_about_software_text);
		mymessage_about_software_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_software = new Intent(MyMessageActivity.this, AboutSoftwareActivity.class);
				MyMessageActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent_software);
			}
		});

		// 我的身份
		mymessage_my_identification_text = (RelativeLayout) findViewById(R.id.mymessage_my_identification_text);
		mymessage_my_identification_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_identification = new Intent(MyMessageActivity.this, AccountChangeActivity.class);
				MyMessageActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent_identification);
			}
		});
	}

	/**
	 * Hides the right text and left button of the shared top bar and sets the page title.
	 */
	public void initTopBar() {
		right_textview = (TextView) this.findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) this.findViewById(R.id.left_ic);
		right_textview.setVisibility(View.GONE);
		left_imageview.setVisibility(View.GONE);

		title_textView = (TextView) this.findViewById(R.id.title);
		title_textView.setText(R.string.more_my);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Branches on resultCode, not requestCode; any other code, including a cancelled result,
		// leaves the header unchanged.
		if (resultCode == 1) {
			Child_info child = (Child_info) data.getSerializableExtra("childinfo");
		} else if (resultCode == 2) {
			Child_info add_child = (Child_info) data.getSerializableExtra("childinfo");
			child_list.set(number_edit, add_child); // 重新设置相同位置的孩子数据
			AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader();
			bitmapLoader.execute(mymessage_my_icon_imageview, child_list.get(0).getImg_tx(),MyMessageActivity.this);

			String[] relationship = getResources().getStringArray(R.array.relationship);
			int relaship = 0;
			try {
				relaship = child_list.get(0).getRelaShipId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mymessage_nickname_text.setText(child_list.get(0).getName() + "的" + relationship[relaship]);
		} else if (resultCode == 3) {
			// For code 3 the header shows the user's own avatar and name instead of the
			// child-based label.
			User_info user_info = (User_info) data.getSerializableExtra("User_info");
			AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader();
			bitmapLoader.execute(mymessage_my_icon_imageview, user_info.getImg_user_tx(),MyMessageActivity.this);
			mymessage_nickname_text.setText(user_info.getName());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 收到退出广播（"1" 或 "10"）时关闭当前页面
	 */
	private class KillBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the two actions registered in onCreate and closes only this activity.
			if (intent.getAction().equals("1") || intent.getAction().equals("10")) {
				MyMessageActivity.this.finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so the receiver lives exactly as long
		// as the activity.
		unregisterReceiver(myKillBroadcast);// 取消广播
		super.onDestroy();
	}
	
	/*
	 * 重写退出两次才退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never runs. A press more
		// than 2000 ms after the last one only shows the toast and records the time. With presses
		// at 10000 and 11500 ms the gap is 1500, so the activity finishes and System.exit(0) ends
		// the process. A second press at 12500 ms gives a gap of 2500, which only shows the toast
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
