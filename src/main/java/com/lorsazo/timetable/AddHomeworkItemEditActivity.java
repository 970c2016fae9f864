/*
 * Edits the text of one homework item and hands it back to the caller. initView prefills the field
 * from the "editcontent" extra and keeps the "position" extra. "完成" returns the edited text as
 * "itemedit" together with that position under result 123, while the back button closes without a
 * result. The keyboard is hidden on taps outside views and before either button finishes.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.StatusBarUtil;

/**
 * @Title: AddHomeworkItemEditActivity.java
 * @Package com.lorsazo.timetable
 * @Description:任务编辑
 */

public class AddHomeworkItemEditActivity extends Activity {
	/**
	 * Item index from the caller, 0 if the extra is missing; it is sent back unchanged so the
	 * caller knows which entry to replace.
	 */
	private int position;
	private RelativeLayout left_imageview;
	private TextView right_textview;
	private TextView title_textView;
	private EditText editText1;
	InputMethodManager manager;// 收起键盘的管理器
	
	/**
	 * 触碰事件，收起键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach here, so tapping blank space hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_homework_edit_layout);
		// 初始化软键盘管理对像
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏默认标题菜单
		ActionBar actionbar = this.getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			LinearLayout layout_main=(LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		// 初始化标题栏
		initTopBar();
		// initTopBar runs first, but its listeners read editText1 only when clicked, and by then
		// initView has assigned it.
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView(){
		editText1=(EditText) findViewById(R.id.editText1);
		Intent intent=getIntent();
		position=intent.getIntExtra("position", 0);
		editText1.setText(intent.getStringExtra("editcontent"));
	}
	/**
	 * 初始化标题栏控件
	 */
	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		// 左边按钮的点击
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 初始化软键盘管理对像
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        //隐藏软键盘
		        imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
				// Finishes without setResult, so the caller gets the default cancelled result.
				finish();
			}
		});
		right_textview.setText("完成");
		// 右边按钮的点击
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 初始化软键盘管理对像
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        //隐藏软键盘
		        imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
				// Reuses the launching intent, so its other extras go back too; result code 123
				// marks a finished edit.
				Intent intent = getIntent();
				intent.putExtra("itemedit", editText1.getText().toString());
				intent.putExtra("position", position);
				setResult(123, intent);
				finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText(R.string.homework);
	}
}
