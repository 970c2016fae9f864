/*
 * Robolectric tests of class reminders. The first test drives ClassRemindActivity's switches and
 * time dialog, then checks the label shown, the single repeating AlarmManager entry, the extras
 * its PendingIntent carries and what is kept in the "Remind_preference" SharedPreferences. Turning
 * reminders off must cancel the alarm and store that choice. The second test puts a lesson for
 * tomorrow in the local database and calls AlarmReceiver.onReceive directly, as the alarm would,
 * then inspects the notification it posts.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Class reminders. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenRemindersJobsTest {
	/**
	 * JUnit applies this rule around every test in the class, including the parent sign-up in the
	 * second test.
	 */
	@Rule
	public CourseServerRule server = new CourseServerRule();

	// The reminder settings are kept and the nightly alarm follows them
	@Test
	public void changeClassReminderSettings() {
		ClassRemindActivity a = Robolectric.buildActivity(ClassRemindActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// No alarm may be pending right after setup, so the one counted below comes only from the
		// clicks.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		a.findViewById(R.id.class_remind_switch).performClick();
		a.findViewById(R.id.remind_shake_switch).performClick();
		a.findViewById(R.id.remind_time_layout).performClick();
		// The third choice, index 2, is expected both to set the label below and to be stored as
		// remind_time 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("前一天 21:00", ((TextView) a.findViewById(R.id.remind_time_textview)).getText().toString());
		// Three settings changes leave exactly one pending alarm, so each change has to replace
		// the earlier alarm rather than add another.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		// A trigger hour of 21 local time plus an interval of INTERVAL_DAY means the alarm repeats
		// every evening at 21:00.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The saved intent is what the PendingIntent delivers to the receiver; its extras carry
		// the shake and sound choices (shake on, sound off here).
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(1, fired.getIntExtra("remind_shake", 0));
		assertEquals(0, fired.getIntExtra("remind_sound", 0));
		assertEquals(2, a.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE).getInt("remind_time", 0));

		// A second click on the reminder switch turns it off. The getInt default of 1 makes a
		// missing remind_checked key fail the assertion, so 0 must really be written.
		a.findViewById(R.id.class_remind_switch).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, a.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE).getInt("remind_checked", 1));
	}

	// The nightly alarm, in a fresh process, names tomorrow's lessons; the notification opens the timetable
	@Test
	public void nightlyAlarmNamesTomorrowsLessons() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SignedUpParent parent = SignedUpParent.create(app, "13900000001");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// MyTimeUtil.getWeeks takes the date as a "yyyy.MM.dd" string and gives the week number
		// that the lesson record needs.
		int week = MyTimeUtil.getWeeks(new SimpleDateFormat("yyyy.MM.dd").format(tomorrow.getTime()));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives Sunday "0",
		// Monday "1" and Saturday "6".
		String day = String.valueOf(tomorrow.get(Calendar.DAY_OF_WEEK) - 1);
		new DB_Operation().insert_entire_class(app, new Class_info("钢琴", "校外", week, 1, 1, new String[] { day },
				new String[] { "09:00" }, new String[] { "10:00" }, "琴房", 0, "100", "1", parent.childId));
		// USER_ID is set to 0 to match the fresh-process case this test is named for, so the
		// receiver must find the child's lessons without an id held in that static.
		MyConstants.USER_ID = 0;
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("remind_sound", 1).putExtra("day", 1));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("明天有钢琴课,提前预习做好准备哦！", shadowOf(n).getContentText().toString());
		// Masking with DEFAULT_SOUND checks the sound bit alone, which remind_sound 1 should set;
		// other default bits may be present.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The default of false makes a missing "notification" extra fail.
		assertTrue(open.getBooleanExtra("notification", false));
	}
}
