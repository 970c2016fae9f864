/*
 * Lets the user turn lesson reminders on or off, choose sound and vibration, and pick one of three
 * evening times. The choices are kept as ints in the Remind_preference store, which the login and
 * timetable screens also read. initView restores the saved state into the views and then hooks
 * every control to save(), so each change is written at once. save() rewrites all four settings
 * and cancels the alarm it set before. When reminders are on, it sets a new daily AlarmReceiver
 * broadcast and records that alarm's request code for the next cancel.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.StatusBarUtil;

import java.util.Calendar;

/**
 * 课程提醒设置：开关、声音、震动、提醒时间。存在Remind_preference的remind_*里，
 * 并照MainActivityMy的做法重设每天提醒明天课程的AlarmReceiver闹钟。
 */
public class ClassRemindActivity extends Activity {
	private TextView right_textview, title_textView;
	private RelativeLayout left_imageview;
	private CompoundButton class_remind_switch, remind_sound_switch, remind_shake_switch;
	private TextView remind_time_textview;

	// remind_time是下标：前一天晚上几点提醒，默认1即20:00
	private String[] remindTimes = { "前一天 19:00", "前一天 20:00", "前一天 21:00" };
	/**
	 * Index into remindTimes and must stay 0 to 2; the alarm hour is 19 plus this value.
	 */
	private int remind_time;
	private SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_reminder_before_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		mySharedPreferences = getSharedPreferences("Remind_preference", MODE_PRIVATE);
		initView();
		initTopBar();
	}

	public void initTopBar() {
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
		title_textView.setText("课程提醒");
	}

	private void initView() {
		class_remind_switch = (CompoundButton) findViewById(R.id.class_remind_switch);
		remind_sound_switch = (CompoundButton) findViewById(R.id.remind_sound_switch);
		remind_shake_switch = (CompoundButton) findViewById(R.id.remind_shake_switch);
		remind_time_textview = (TextView) findViewById(R.id.remind_time_textview);
		// The saved states are applied before the listeners are attached below, so restoring them
		// does not call save() and reset the alarm.
		class_remind_switch.setChecked(mySharedPreferences.getInt("remind_checked", 0) == 1);
		remind_sound_switch.setChecked(mySharedPreferences.getInt("remind_sound", 0) == 1);
		remind_shake_switch.setChecked(mySharedPreferences.getInt("remind_shake", 0) == 1);
		remind_time = mySharedPreferences.getInt("remind_time", 1);
		remind_time_textview.setText(remindTimes[remind_time]);

		// One listener serves all three switches because save() reads every control's current
		// state, not just the one that changed.
		CompoundButton.OnCheckedChangeListener saveListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				save();
			}
		};
		class_remind_switch.setOnCheckedChangeListener(saveListener);
		remind_sound_switch.setOnCheckedChangeListener(saveListener);
		remind_shake_switch.setOnCheckedChangeListener(saveListener);

		findViewById(R.id.remind_time_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ClassRemindActivity.this).setTitle("提醒时间")
						.setSingleChoiceItems(remindTimes, remind_time, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								remind_time = which;
								remind_time_textview.setText(remindTimes[remind_time]);
								dialog.dismiss();
								// Called after remind_time is updated, so the new hour is the one
								// saved and scheduled.
								save();
							}
						}).show();
			}
		});
	}

	// 存设置；取消上一次的闹钟，开着提醒就按新的设置重设
	private void save() {
		int remind_checked = class_remind_switch.isChecked() ? 1 : 0;
		int remind_sound = remind_sound_switch.isChecked() ? 1 : 0;
		int remind_shake = remind_shake_switch.isChecked() ? 1 : 0;
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("remind_checked", remind_checked);
		editor.putInt("remind_sound", remind_sound);
		editor.putInt("remind_shake", remind_shake);
		editor.putInt("remind_time", remind_time);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// A PendingIntent matches on request code and target but not on extras, so this bare
		// intent with the stored code finds the alarm set last time; if nothing was stored, code 0
		// is used.
		am.cancel(PendingIntent.getBroadcast(this, mySharedPreferences.getInt("last_alarm", 0),
				new Intent(this, AlarmReceiver.class), 0));
		if (remind_checked == 1) {
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra("remind_sound", remind_sound);
			intent.putExtra("remind_shake", remind_shake);
			intent.putExtra("day", 1);
			// The current second, 0 to 59, becomes the new alarm's request code and is saved below
			// as last_alarm for the next cancel.
			int last_alarm = Calendar.getInstance().get(Calendar.SECOND);
			Calendar time = Calendar.getInstance();
			// Example: remind_time 1 gives 20:00 today; if it is now 20:30, that time has passed,
			// so the step below moves the first alarm to 20:00 tomorrow.
			time.set(Calendar.HOUR_OF_DAY, 19 + remind_time);
			time.set(Calendar.MINUTE, 0);
			time.set(Calendar.SECOND, 0);
			// 今天的提醒时间已过，从明天开始
			if (time.getTimeInMillis() < System.currentTimeMillis()) {
				time.add(Calendar.DAY_OF_YEAR, 1);
			}
			// Repeats daily from that first time; FLAG_UPDATE_CURRENT makes an existing
			// PendingIntent with this code carry the new sound and shake extras.
			am.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					PendingIntent.getBroadcast(this, last_alarm, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			editor.putInt("last_alarm", last_alarm);
		}
		// Nothing is stored until here, so the settings and the new last_alarm are written
		// together; when reminders are off, last_alarm keeps its old value.
		editor.commit();
	}
}
