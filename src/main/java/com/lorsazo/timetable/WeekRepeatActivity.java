/*
 * Lets the user toggle weekdays in a seven-row list backed by the selected array, which the
 * incoming "repeatDay" seeds and each tap flips. Saving rebuilds the digit string from that array,
 * so the output is in week order without repeats, whatever the input order was. An empty choice is
 * refused with a toast, and the back button closes the screen without setting a result.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.util.StatusBarUtil;

/**
 * 设置周重复日的界面: picks several weekdays. It takes "repeatDay" (digits, Monday = 1) and returns
 * the chosen digits in week order as "repeatDay" with result code 11.
 */
public class WeekRepeatActivity extends Activity {
	TextView title_textView;
	private TextView right_textview;
	private RelativeLayout left_imageview;
	ListView week_repeat_listview;
	/**
	 * The labels run Monday to Sunday, matching the selected indexes; the adapter's row count
	 * comes from this array's length.
	 */
	private String[] weekName = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * Row i is weekday i + 1, so selected[0] is Monday and selected[6] is Sunday.
	 */
	private boolean[] selected = new boolean[7];
	WeekAdapter myWeekAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week_repeat_layout);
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

		// The days already chosen start selected.
		String repeatDay = getIntent().getStringExtra("repeatDay");
		if (repeatDay != null) {
			for (int i = 0; i < repeatDay.length(); i++) {
				// Each character is read as a digit; anything outside 1 to 7 is skipped, and a
				// repeated digit just sets the same slot again. For "135", slots 0, 2 and 4 start
				// selected.
				int day = repeatDay.charAt(i) - '0';
				if (day >= 1 && day <= 7) {
					selected[day - 1] = true;
				}
			}
		}

		initTopBar();
		initView();
	}

	private void initView() {
		week_repeat_listview = (ListView) findViewById(R.id.week_repeat_listview);
		myWeekAdapter = new WeekAdapter();
		week_repeat_listview.setAdapter(myWeekAdapter);
		week_repeat_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position is the weekday index; notifyDataSetChanged redraws
						// the marks.
						selected[position] = !selected[position];
						myWeekAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 初始化下Top_bar的内容
	 */
	private void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("保存");
		right_textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Walking 0 to 6 appends i + 1 for each chosen day, so Monday, Wednesday and
				// Sunday selected give "137".
				String repeatDay = "";
				for (int i = 0; i < 7; i++) {
					if (selected[i]) {
						repeatDay += (i + 1);
					}
				}
				if (repeatDay.isEmpty()) {
					Toast.makeText(WeekRepeatActivity.this, "请至少选择一天", 1500).show();
				} else {
					Intent intent = getIntent();
					intent.putExtra("repeatDay", repeatDay);
					// Result code 11 instead of RESULT_OK, so the caller must check for 11; the
					// returned intent is the one that started this screen, now with the new
					// repeatDay.
					setResult(11, intent);
					finish();
				}
			}
		});
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeekRepeatActivity.this.finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("每周");
	}

	private class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return weekName.length;
		}

		@Override
		public Object getItem(int position) {
			return weekName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(WeekRepeatActivity.this).inflate(
						R.layout.week_repeat_list_item, parent, false);
			}
			((TextView) view.findViewById(R.id.weekday_textview))
					.setText(weekName[position]);
			// INVISIBLE keeps the mark's space, so the row layout does not shift when a day is
			// toggled.
			view.findViewById(R.id.selected_view).setVisibility(
					selected[position] ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}
}
