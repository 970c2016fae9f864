/*
 * Shows the account screen. It inflates register_message_activity_layout, hides the action bar
 * and, from API 19, applies StatusBarUtil to layout_main. It looks up the avatar, nickname, sex,
 * grade and relation views, sets the title, hides the right top-bar text and makes the left button
 * finish the activity.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.StatusBarUtil;

public class ChildShowAndEditActivity extends Activity {
	
	private TextView right_textview,title_textView;
	private RelativeLayout left_imageview;
	ImageView register_message_icon_imageview;
	/**
	 * Held as TextView. An EditText in the layout would also cast, since EditText extends
	 * TextView.
	 */
	TextView register_message_nickname_editText, register_message_relation_textview;
	TextView children_add_level_textview;
	RadioGroup register_message_sex_radio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_message_activity_layout);
		ActionBar actionbar=getActionBar();
		if(actionbar!=null)
		{
		actionbar.hide();
		}
		// StatusBarUtil is applied only from API 19 (KITKAT) upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout layout_main = (LinearLayout)findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(ChildShowAndEditActivity.this,layout_main);//只针对4.4以上
		}
		initView();
		initTopBar();

	}
	public void initTopBar()
	{
		// 初始化ActionBarView
		right_textview=(TextView) findViewById(R.id.right_tx);
		left_imageview=(RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		

		
		// The right top-bar text is hidden because this screen gives it no action.
		right_textview.setVisibility(View.GONE);
		title_textView=(TextView) findViewById(R.id.title);
		title_textView.setText("我的账号");


	}
	
	/**
	 * The views are only looked up here; this class neither fills them nor attaches listeners.
	 */
	private void initView() {

		register_message_icon_imageview = (ImageView) findViewById(R.id.register_message_icon_imageview);//头像
		register_message_nickname_editText = (TextView) findViewById(R.id.register_message_nickname_editText);//昵称
		register_message_sex_radio = (RadioGroup) findViewById(R.id.register_message_sex_radio);//性别

		children_add_level_textview = (TextView) findViewById(R.id.children_add_level_textview);//年级
		register_message_relation_textview = (TextView) findViewById(R.id.register_message_relation_textview);//关系
	

	}



}
