/*
 * Lets the user choose how a task repeats: every day, on chosen weekdays through
 * WeekRepeatActivity, or on particular days through OneDayRepeatActivity. initData reads the
 * current choice from the launch extras "repeatType" and "repeatName" and marks it on screen. Each
 * completed choice writes repeat_type, repeat_type_compile and repeatDay onto the launching
 * intent, returns it as the result and finishes. Type codes are 0 for particular days, 1 for daily
 * and 2 for weekly.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.util.StatusBarUtil;

public class RepeatTypeActivity extends Activity
{
	private RelativeLayout left_imageview;
	private TextView right_textview;
	TextView title_textView;

	private RelativeLayout oneday_relativeLayout;
	private TextView oneday_type_spinner;

	private View repeat_everyday_select;

	private RelativeLayout weeksRelativeLayout;
	private TextView weeks_type_spinner;

	private RelativeLayout repeat_day_layout;

	/**
	 * Holds the days string for the current choice, for example "1234567" for every day, and is
	 * passed to and from the pickers.
	 */
	private String repeatDayString = "";
	
	/**
	 * initData declares a local variable of the same name, so this field stays 0 until a choice
	 * sets it, and the weekly picker receives that value.
	 */
	private int repeatType;// 循环类型

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.repeat_type_layout);
		
		ActionBar actionbar = this.getActionBar();
		if (actionbar != null)
		{
			actionbar.hide();
		}

		if (Build.VERSION.SDK_INT >= 19)
		{
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
				
		// initView must run before initData, because initData writes into the views found there.
		initTopBar();

		initView();
		
		initData();

	}

	private void initView()
	{
		
		// 每天重复\每周重复
		oneday_type_spinner = (TextView) findViewById(R.id.oneday_type_spinner);
		repeat_everyday_select = findViewById(R.id.repeat_everyday_select);
		
		// 每个星期的重复
		weeks_type_spinner = (TextView) findViewById(R.id.weeks_type_spinner);
		weeksRelativeLayout = (RelativeLayout) findViewById(R.id.weeks_relativeLayout);
		// Opens the weekday picker with the current type and days; onActivityResult expects result
		// code 11 from request 1.
		weeksRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 显示选择周
				Intent intent = new Intent(RepeatTypeActivity.this, WeekRepeatActivity.class);
				intent.putExtra("repeat_type", repeatType);
				intent.putExtra("repeatDay", repeatDayString);
				RepeatTypeActivity.this.startActivityForResult(intent, 1);
			}
		});
		
		weeks_type_spinner = (TextView) findViewById(R.id.weeks_type_spinner);
		
		
		repeat_day_layout = (RelativeLayout) findViewById(R.id.repeat_day_layout);
		// "Every day" needs no sub-screen: it sets all seven days and type 1, returns result code
		// 111 and finishes at once.
		repeat_day_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				repeatDayString = "1234567";
				repeatType = 1;
				
				// The launching intent is reused as the result, so its original extras go back to
				// the caller along with the new ones.
				Intent intent = getIntent();
				intent.putExtra("repeat_type", repeatType);
				intent.putExtra("repeat_type_compile", "每天");
				intent.putExtra("repeatDay", repeatDayString);
				RepeatTypeActivity.this.setResult(111, intent);

				RepeatTypeActivity.this.finish();
				
			}
		});
		
		
		oneday_relativeLayout = (RelativeLayout) findViewById(R.id.oneday_relativeLayout);
		// Opens the particular-day picker; onActivityResult expects result code 22 from request 2.
		oneday_relativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 显示选择天数
				Intent intent = new Intent(RepeatTypeActivity.this, OneDayRepeatActivity.class);
				RepeatTypeActivity.this.startActivityForResult(intent, 2);
			}
		});
	}
	
	
	/**
	 * The launcher must supply repeatType as a numeric string, or Integer.parseInt throws;
	 * repeatName is the days string for that type.
	 */
	private void initData()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String repeatType = bundle.getString("repeatType");
		String repeatName = bundle.getString("repeatName");
		repeatDayString = repeatName;
		
		// Type 0 shows the day label, 1 shows the daily tick and 2 shows the weekday label; any
		// other value changes nothing.
		switch (Integer.parseInt(repeatType))
		{
			case 0:
				repeat_everyday_select.setVisibility(View.GONE);
				oneday_type_spinner.setText(TaskToolsUtil.getOneDayRepeatStr(String.valueOf(repeatDayString)));
				break;
			case 1:
				repeat_everyday_select.setVisibility(View.VISIBLE);
				break;
			case 2:
				repeat_everyday_select.setVisibility(View.GONE);
				weeks_type_spinner.setText(TaskToolsUtil.compileWeeks(String.valueOf(repeatDayString)));
				break;

			default:
				break;
		}	
	}

	/**
	 * Each result code is honoured only with its own request code; any other pair is ignored and
	 * the screen stays open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{

			case 11:
				if (requestCode == 1)
				{
					repeat_everyday_select.setVisibility(View.GONE);
					// compileWeeks turns the returned days string into the label that is shown and
					// returned as repeat_type_compile.
					String repeatString = TaskToolsUtil.compileWeeks(data.getStringExtra("repeatDay"));

					repeatDayString = data.getStringExtra("repeatDay");
					repeatType = 2;

					weeks_type_spinner.setText(repeatString);

					Intent intent = getIntent();
					intent.putExtra("repeat_type", repeatType);
					intent.putExtra("repeat_type_compile", weeks_type_spinner.getText());
					intent.putExtra("repeatDay", repeatDayString);
					RepeatTypeActivity.this.setResult(111, intent);

					RepeatTypeActivity.this.finish();
				}
				break;
			case 22:
				if (requestCode == 2)
				{
					repeat_everyday_select.setVisibility(View.GONE);

					repeatDayString = data.getStringExtra("repeatDay");
					repeatType = 0;
					oneday_type_spinner.setText(TaskToolsUtil.getOneDayRepeatStr(String.valueOf(repeatDayString)));

					Intent intent = getIntent();
					intent.putExtra("repeat_type", repeatType);
					// The label for particular days is taken from the picker's "dateandweek"
					// extra, and this choice returns result code 112 rather than 111.
					intent.putExtra("repeat_type_compile", data.getStringExtra("dateandweek"));
					intent.putExtra("repeatDay", repeatDayString);
					RepeatTypeActivity.this.setResult(112, intent);

					RepeatTypeActivity.this.finish();
				}
				break;
		}
	}

	/**
	 * Back just finishes without setting a result, so the caller receives no new choice.
	 */
	private void initTopBar()
	{
		right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("");
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RepeatTypeActivity.this.finish();
			}
		});
		// initView title
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("重复");
	}
}
