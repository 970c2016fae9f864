/*
 * Builds tomorrow's class reminder when the alarm broadcast arrives. It finds the logged-in user
 * by the phone number stored in preferences and goes through each child's classes for tomorrow's
 * week. The names of classes on tomorrow's weekday are collected into one message. A notification
 * that opens MainActivity is posted only if at least one class matched.
 */
package com.lorsazo.timetable;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @Title: AlarmReceiver.java
 * @Package com.lorsazo.timetable
 * @Description: 定时提醒排课广播
 */

public class AlarmReceiver extends BroadcastReceiver {

	public AlarmReceiver() {
		super();
	}

	private NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int remind_sound = intent.getIntExtra("remind_sound", 0);
		int remind_shake = intent.getIntExtra("remind_shake", 0);
		int class_no_nextday[] = new int[3];
		// Only index 2 is used, as the count of matching classes across all children; it decides
		// whether anything is posted.
		class_no_nextday[2] = 0;
		int day = intent.getIntExtra("day", 0);
		String ContentTextlesson = "明天有";
		DB_Operation dbo = new DB_Operation();
		// 获取当前时间
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, 1);
		// DAY_OF_WEEK counts from Sunday as 1 to Saturday as 7 and is shifted by the "day" extra:
		// if tomorrow is Wednesday (4) and day is 0, classes with week_day 2 match.
		int week_day = cal.get(Calendar.DAY_OF_WEEK) - 2 + day;
		int week = MyTimeUtil.getWeeks(new SimpleDateFormat("yyyy.MM.dd")
				.format(cal.getTime()));
		ArrayList<Child_info> ci = dbo.getchild_info(context,
				dbo.get_user_info(context, context.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE).getString("loginPhoneNumber", "")).getId());
		for (int c = 0; c < ci.size(); c++) {
			ArrayList<Single_class> al = dbo.return_week_total_class(context,
					week, ci.get(c).getId());
			ArrayList<String> class_list = new ArrayList<String>();
			for (int i = 0; i < al.size(); i++) {
				// 如果有课计数
				if (week_day == al.get(i).getWeek_day()) {
					class_list.add(al.get(i).getClass_name());
					class_no_nextday[2]++;
				}
			}
			// 加入内容
			for (int j = 0; j < class_list.size(); j++) {
				// Each child's names are joined with "课、" between them and "课," after the last, so
				// classes A and B give "明天有A课、B课,"; the closing phrase is added once, after all
				// children.
				ContentTextlesson = ContentTextlesson
						+ class_list.get(j)
						+ ((j != class_list.size() - 1) ? "课、" : "课,");
			}
		}
		ContentTextlesson = ContentTextlesson + "提前预习做好准备哦！";
		Intent playIntent = new Intent(context, MainActivity.class);
		playIntent.putExtra("notification", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(
				context);
		// Alternating off and on durations in milliseconds: no wait, then a single 700 ms
		// vibration.
		long[] vibrates = { 0, 0, 0, 700 };// 震动效果
		if (class_no_nextday[2] != 0) {
			builder.setContentTitle("拼妈课表").setContentText(ContentTextlesson)
					.setSmallIcon(R.drawable.tubiao)
					.setContentIntent(pendingIntent).setAutoCancel(true);
			if (remind_shake == 1)
				builder.setVibrate(vibrates);
			if (remind_sound == 1)
				builder.setDefaults(Notification.DEFAULT_SOUND);
			// The fixed id 1 means each new reminder replaces the one before it.
			manager.notify(1, builder.build());
		}
	}
}
