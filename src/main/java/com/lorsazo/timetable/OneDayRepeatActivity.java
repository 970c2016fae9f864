/*
 * Shows the next seven days, starting today, each labelled with month, day and Chinese weekday,
 * and returns the row the user taps to the calling activity. initView walks a Calendar forward one
 * day per row and fills two parallel arrays: the display labels and a weekday number. A tap copies
 * both values for that row into the launching intent and finishes with result code 22. The top bar
 * only offers a back control and a fixed title.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.StatusBarUtil;

import java.util.Calendar;

/**
 * 设置周重复日的界面
 * 
 * 
 */
public class OneDayRepeatActivity extends Activity {
	TextView title_textView;
	private TextView right_textview;
	private RelativeLayout left_imageview;
	ListView week_repeat_listview;
	/**
	 * Indexed in step with weekDay: entry i of both arrays describes the same day, i days after
	 * today.
	 */
	private String[] dateAndweekDay = new String[7];// 条目内容
	/**
	 * Calendar's DAY_OF_WEEK numbering (Sunday 1 to Saturday 7) is remapped so that Monday is 1
	 * and Sunday is 7. For example, Calendar value 1 (Sunday) is stored as 7, and value 2 (Monday)
	 * as 1.
	 */
	private int[] weekDay = new int[7];// 根据dateAndweekDay得出，重复日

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

		initTopBar();
		initView();

	}

	/**
	 * 填充第一界面显示的条目内容
	 */
	private void initView() {

		week_repeat_listview = (ListView) findViewById(R.id.week_repeat_listview);

		Calendar myCalendar = Calendar.getInstance();
		String week;
		// Row 0 is always today, so the order depends on the current date: if today is Wednesday,
		// the rows run from Wednesday to the following Tuesday.
		for (int i = 0; i < 7; i++) {
			switch (myCalendar.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				week = "周日";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 7;
				break;
			case 2:
				week = "周一";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 1;
				break;
			case 3:
				week = "周二";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 2;
				break;
			case 4:
				week = "周三";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 3;
				break;
			case 5:
				week = "周四";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 4;
				break;
			case 6:
				week = "周五";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 5;
				break;
			case 7:
				week = "周六";
				dateAndweekDay[i] = (myCalendar.get(Calendar.MONTH) + 1) + "月"
						+ myCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  "
						+ week;
				weekDay[i] = 6;
				break;

			// DAY_OF_WEEK only yields 1 to 7, so every row is filled by one of the cases above.
			default:
				break;
			}
			// Calendar.add carries into month and year, so on 31 December the next label becomes
			// 1月1日.
			myCalendar.add(Calendar.DAY_OF_YEAR, 1);// 天数加一
		}

		ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.item_relationship, dateAndweekDay);
		week_repeat_listview.setAdapter(myArrayAdapter);
		week_repeat_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reuses the intent that started this screen instead of a new one, so any
						// extras the caller passed come back with the result.
						Intent intent = OneDayRepeatActivity.this.getIntent();
						// Sent as a String, for example "7" for a Sunday row, so the receiver must
						// parse it rather than read an int extra.
						intent.putExtra("repeatDay", weekDay[position] + "");
						intent.putExtra("dateandweek",
								dateAndweekDay[position]);
						OneDayRepeatActivity.this.setResult(22, intent);
						OneDayRepeatActivity.this.finish();
					}
				});
	}

	/**
	 * 初始化下Top_bar的内容
	 */
	private void initTopBar() {

		// The right-hand slot is blanked and its click handler does nothing, which leaves it inert
		// on this screen.
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("");
		right_textview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OneDayRepeatActivity.this.finish();
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("每周");
	}

}
