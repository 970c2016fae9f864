/*
 * Provides a two-column picker for a child's stage and grade. The left list shows the four stages
 * and the right list shows the levels of the selected stage. Picking a level returns one flat
 * index counted across all stages. selectDefult preselects the first stage so the right list is
 * filled when the screen opens, and tapping a stage rebuilds the right list with the same
 * selection logic. MyConstants.Level_what chooses what is returned, and the screen also finishes
 * when broadcast action "1" arrives.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

/**
 * 注册小孩年级界面
 */

public class RegisterChildLevelActivity extends Activity {

	private KillBroadcast myKillBroadcast;

	private MyLevelAdapter myAdapter;

	private SubAdapter subAdapter;

	private MyListView listView, subListView;

	/**
	 * Row i holds the levels under stages[i]. The two arrays must keep the same length and order,
	 * because both the sub-list and the level index depend on it.
	 */
	String[][] levels = {
			{ "一周岁", "两周岁" },
			{ "小班", "中班", "大班" },
			{ "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" },
			{ "初一", "初二", "初三", "初四" }

	};

	/**
	 * There are 4 stages with 2, 3, 6 and 4 levels, so flat level indices range from 0 to 14.
	 */
	String[] stages = { "学前", "幼儿园", "小学", "初中" };

	IntentFilter intentFilter = new IntentFilter("1");

	private TextView right_textview;

	private RelativeLayout left_imageview;

	private TextView title_textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_child_level_activity);

		myKillBroadcast = new KillBroadcast();
		// Paired with unregisterReceiver in onDestroy; both must stay in place together.
		registerReceiver(myKillBroadcast, intentFilter);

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

		initView();
		initTopBar();

	}

	// 注销广播
	@Override
	protected void onDestroy() {
		unregisterReceiver(myKillBroadcast);
		intentFilter = null;
		super.onDestroy();
	}

	private void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setVisibility(View.GONE);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterChildLevelActivity.this.finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("选择小孩阶段");

	}

	private void initView() {

		myAdapter = new MyLevelAdapter(this, stages);

		listView = (MyListView) findViewById(R.id.listView);
		subListView = (MyListView) findViewById(R.id.subListView);
		listView.setAdapter(myAdapter);

		selectDefult();
		// Consuming ACTION_MOVE stops the list from scrolling on a drag, while down and up events
		// still reach it, so taps keep working.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else
					return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int location, long id) {
				// Hands the tapped stage to the adapter, then invalidates the list so its rows are
				// redrawn.
				myAdapter.setSelectedPosition(location);
				myAdapter.notifyDataSetInvalidated();
				// A new SubAdapter is built for each stage tap, and the click listener below is
				// attached to the right list again.
				subAdapter = new SubAdapter(getApplicationContext(), levels,
						location);

				subListView.setAdapter(subAdapter);
				subListView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							return true;
						} else
							return false;
					}
				});
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The flat index is the sum of the lengths of the earlier stages plus the
						// row. For example, 小学 (location 2) and 三年级 (position 2) give 2 + 3 + 2 =
						// 7.
						int level = 0;
						for (int i = 0; i < location; i++) {
							level += levels[i].length;
						}
						level += position;
						Intent intent = RegisterChildLevelActivity.this
								.getIntent();
						// The two modes return different extras: mode 0 returns stage and row
						// separately, and any other mode returns only the flat index.
						if (MyConstants.Level_what == 0) {// 0代表注册添加，1代表“我”的修改
							MyConstants.addChild_info.setLevel(level);
							intent.putExtra("first", location);
							intent.putExtra("second", position);
						}else{
							intent.putExtra("level", level);
						}
						// Result code 1 on the launching intent, which the caller must match.
						RegisterChildLevelActivity.this.setResult(1, intent);
						MyConstants.MYIDENTIFICATIONFLAG = 1;
						RegisterChildLevelActivity.this.finish();
					}
				});
			}
		});
	}

	private void selectDefult() {
		myAdapter.setSelectedPosition(0);
		myAdapter.notifyDataSetInvalidated();
		// With location fixed at 0, the loop below adds nothing, so the level equals the row: 两周岁
		// gives 1.
		final int location = 0;
		subAdapter = new SubAdapter(getApplicationContext(), levels, location);

		subListView.setAdapter(subAdapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int level = 0;
				for (int i = 0; i < location; i++) {
					level += levels[i].length;
				}
				level += position;
				Intent intent = RegisterChildLevelActivity.this.getIntent();
				if (MyConstants.Level_what == 0) {// 0代表注册添加，1代表“我”的修改
					MyConstants.addChild_info.setLevel(level);
					intent.putExtra("first", location);
					intent.putExtra("second", position);
				}else{
					intent.putExtra("level", level);
				}
				RegisterChildLevelActivity.this.setResult(1, intent);
				MyConstants.MYIDENTIFICATIONFLAG = 1;
				RegisterChildLevelActivity.this.finish();
			}
		});
	}

	// 收到广播后关闭界面
	private class KillBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rechecks the action even though the filter admits only "1".
			if (intent.getAction().equals("1")) {
				RegisterChildLevelActivity.this.finish();
			}
		}
	}
}
