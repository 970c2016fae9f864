/*
 * Exercises the child's specialities and weekly tasks by walking the same chain of screens the
 * program starts: each screen is built from the intent its caller started, and results are handed
 * back by hand. Before each test a parent with phone 13800000007 is signed up and given 钢琴 and 书法,
 * whose ids are found by name. open() keeps one ActivityController per screen so that resume() can
 * pause and resume it to reload; next() taps a view, checks which screen was started and opens it;
 * returnFrom() delivers a finishing screen's result to its caller. Loads run off the main thread,
 * so reads go through Wait.until, and reminders are checked on the shadow AlarmManager.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A child's specialities and their weekly tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	/**
	 * Public so that JUnit applies the rule around every test, with the sign-up and all server
	 * calls inside it.
	 */
	@Rule
	public CourseServerRule server = new CourseServerRule();
	private Context app;
	/**
	 * Filled by open() and read by resume(); a screen not opened through open() has no controller,
	 * so resume() cannot reload it.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	/**
	 * The signed-up child's id, which the speciality and task helpers take.
	 */
	private int cid;
	/** The child's specialities: 钢琴 (recommended) and 书法 (own). */
	private int piano;
	private int calligraphy;

	@Before
	public void signUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cid = Integer.valueOf(SignedUpParent.create(app, "13800000007").cid);
		SpecToolsUtil.addSpeciality(cid, "钢琴", "0");
		SpecToolsUtil.addSpeciality(cid, "书法", "1");
		// Ids are matched by name so that nothing depends on the list's order; since only two
		// specialities exist, any name other than 钢琴 is 书法.
		for (SpecialityInfo spec : SpecToolsUtil.getSpeciality(cid, 1)) {
			if (spec.getSepcName().equals("钢琴")) {
				piano = spec.getSpecId();
			} else {
				calligraphy = spec.getSpecId();
			}
		}
	}

	// A task of a speciality, on chosen weekdays, with a reminder and an award
	@Test
	public void addTaskWithWeekdaysReminderAndAward() throws Exception {
		// The count 2 travels as "listnumber", the number of specialities the child has.
		ShowAllTaskActivity list = open(ShowAllTaskActivity.class, specialityIntent(piano, "钢琴", 2));
		final TaskDetailActivity detail = next(list, TaskDetailActivity.class, R.id.right_tx);
		assertEquals("添加任务", text(detail, R.id.title));
		// The speciality label fills in after a background load, so the test waits for it.
		Wait.until("the task's speciality shows", () -> text(detail, R.id.speciality_type_spinner).equals("钢琴"));
		((TextView) detail.findViewById(R.id.taskname_edittext)).setText("练琴");

		RepeatTypeActivity repeat = next(detail, RepeatTypeActivity.class, R.id.repeat_relativelayout);
		WeekRepeatActivity week = next(repeat, WeekRepeatActivity.class, R.id.weeks_relativeLayout);
		ListView days = (ListView) week.findViewById(R.id.week_repeat_listview);
		// Rows toggle their day; tapping rows 0, 1, 3, 4 and 5 leaves only rows 2 and 6 chosen,
		// which come back below as "周三、周日" and as repeat day "37" (Wednesday = 3, Sunday = 7).
		for (int row : new int[] {0, 1, 3, 4, 5}) {
			days.performItemClick(null, row, row);
		}
		// The week screen returns through its confirm button; the repeat screen then passes the
		// choice on with no tap, since it finishes on its own.
		returnFrom(week, R.id.right_tx, repeat);
		returnFrom(repeat, 0, detail);
		assertEquals("周三、周日", text(detail, R.id.repeat_type_spinner));

		// A real touch, not performClick, because performClick would fire even on a row that is
		// not clickable.
		tap(detail.findViewById(R.id.alarm_relativeLayout));
		// Nothing started shows that the time row ignores touches while the reminder is off.
		assertNull("the time row opens nothing while the reminder is off", shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.mTogBtn).performClick();
		TaskAlarmTimeSelectDialog time = next(detail, TaskAlarmTimeSelectDialog.class, R.id.alarm_relativeLayout);
		TimePicker picker = (TimePicker) time.findViewById(R.id.alarm_timepicker);
		picker.setCurrentHour(19);
		picker.setCurrentMinute(5);
		// The dialog returns its chosen time through the result intent.
		returnFrom(time, R.id.sure_btn, detail);
		// 19:05 shows in twelve-hour form with the afternoon marker: "下午 7:05".
		assertEquals("下午 7:05", text(detail, R.id.alarm_type_spinner));

		ResultNumberSetDialog award = next(detail, ResultNumberSetDialog.class, R.id.award_relativeLayout);
		((NumberPicker) award.findViewById(R.id.numberPicker1)).setValue(3);
		returnFrom(award, R.id.sure_btn, detail);
		assertEquals("3", text(detail, R.id.award_type_spinner));
		// The award shows as a bare number, with its unit in a separate view.
		assertEquals("枚勋章", text(detail, R.id.award_type_unit));

		detail.findViewById(R.id.right_tx).performClick();
		// Saving goes to the server in the background, and the screen finishes only when the save
		// has succeeded.
		Wait.until("the task is saved", detail::isFinishing);
		// The list reloads only on a pause and resume, after the detail screen has saved.
		resume(list);
		TaskListItem task = listed(list, 1).get(0);
		assertEquals("练琴", task.getTaskName());
		// Repeat days are stored as weekday digits in a string.
		assertEquals("37", task.getRepeatDay());
		assertEquals(3, task.getAward());
		assertEquals("周三、周日", rowText(list, 0, R.id.task_repeat));
		// The local store keeps the time without zero padding: 19:05 is "19:5".
		Wait.until("the reminder is kept", () -> DB_Operation.queryTaskAlarmReturnTime(app, task.getTaskId()).equals("19:5"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
		// The alarm's PendingIntent carries the task name, so the alert can show the task.
		assertEquals("练琴", shadowOf(alarm.operation).getSavedIntent().getStringExtra("taskName"));

		// The reminder stays one alarm of the task when it is renamed, and goes when switched off
		TaskDetailActivity renamed = openTask(list);
		((TextView) renamed.findViewById(R.id.taskname_edittext)).setText("练琴二十分钟");
		renamed.findViewById(R.id.right_tx).performClick();
		// Exactly one alarm afterwards, carrying the new name: the rename replaces the reminder
		// rather than adding a second one.
		Wait.until("one reminder, renamed", () -> alarms().getScheduledAlarms().size() == 1
				&& shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("taskName").equals("练琴二十分钟"));
		TaskDetailActivity off = openTask(list);
		off.findViewById(R.id.mTogBtn).performClick();
		off.findViewById(R.id.right_tx).performClick();
		// Switching the reminder off and saving removes the scheduled alarm.
		Wait.until("the reminder is cancelled", () -> alarms().getScheduledAlarms().isEmpty());
	}

	// A task done once, on a day of the next seven; with no speciality chosen it goes to the first
	@Test
	public void addTaskOnceOnADate() throws Exception {
		// An intent with no extras opens the screen in add mode.
		TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent());
		Wait.until("the specialities load", () -> !text(detail, R.id.speciality_type_spinner).isEmpty());
		// Whichever speciality shows first is recorded, so the test does not depend on which one
		// is picked.
		String shown = text(detail, R.id.speciality_type_spinner);
		((TextView) detail.findViewById(R.id.taskname_edittext)).setText("写字");

		RepeatTypeActivity repeat = next(detail, RepeatTypeActivity.class, R.id.repeat_relativelayout);
		OneDayRepeatActivity oneDay = next(repeat, OneDayRepeatActivity.class, R.id.oneday_relativeLayout);
		// The one-day screen has no confirm text; tapping a date finishes it by itself, which is
		// why returnFrom is then given 0.
		assertEquals("", text(oneDay, R.id.right_tx));
		ListView dates = (ListView) oneDay.findViewById(R.id.week_repeat_listview);
		// The date string as the list shows it, which the detail and the task list must repeat.
		String dayAfterTomorrow = (String) dates.getItemAtPosition(2);
		dates.performItemClick(null, 2, 2);
		returnFrom(oneDay, 0, repeat);
		returnFrom(repeat, 0, detail);
		assertEquals(dayAfterTomorrow, text(detail, R.id.repeat_type_spinner));

		detail.findViewById(R.id.right_tx).performClick();
		Wait.until("the task is saved", detail::isFinishing);
		// Maps the shown name back to its id so the right speciality's list is opened.
		int spid = shown.equals("钢琴") ? piano : calligraphy;
		ShowAllTaskActivity list = open(ShowAllTaskActivity.class, specialityIntent(spid, shown, 2));
		// Repeat type 0 marks a one-off task.
		assertEquals(0, listed(list, 1).get(0).getRepeatType());
		assertEquals(dayAfterTomorrow, rowText(list, 0, R.id.task_repeat));
	}

	// Open a task, make it daily under another speciality, with a reminder
	@Test
	public void editTask() throws Exception {
		// "135" is shown below as 周一、周三、周五, so digit 1 is Monday.
		addTask(piano, "音阶", "135");
		ShowAllTaskActivity list = open(ShowAllTaskActivity.class, specialityIntent(piano, "钢琴", 2));
		listed(list, 1);
		final TaskDetailActivity detail = openTask(list);
		assertEquals("任务详情", text(detail, R.id.title));
		Wait.until("the task shows", () -> text(detail, R.id.speciality_type_spinner).equals("钢琴"));
		assertEquals("周一、周三、周五", text(detail, R.id.repeat_type_spinner));
		assertEquals("音阶", text(detail, R.id.taskname_edittext));

		((TextView) detail.findViewById(R.id.taskname_edittext)).setText("描红");
		RepeatTypeActivity repeat = next(detail, RepeatTypeActivity.class, R.id.repeat_relativelayout);
		// Tapping the daily row finishes the repeat screen at once.
		returnFrom(repeat, R.id.repeat_day_layout, detail);
		assertEquals("每天", text(detail, R.id.repeat_type_spinner));
		AddClassAddSpecialityActivity pick = next(detail, AddClassAddSpecialityActivity.class, R.id.add_speciality_layout);
		ListView specs = (ListView) pick.findViewById(R.id.addclass_speciality_listview);
		Wait.until("the specialities list", () -> specs.getCount() == 2);
		// indexOf finds the row by its item text; the click's id argument is not used here.
		specs.performItemClick(null, indexOf(specs, "书法"), 0);
		returnFrom(pick, 0, detail);
		assertEquals("书法", text(detail, R.id.speciality_type_spinner));
		// Captured before the reminder is set, so the chosen hour and minute belong to a moment
		// already gone when the task is saved.
		Calendar now = Calendar.getInstance();
		detail.findViewById(R.id.mTogBtn).performClick();
		TaskAlarmTimeSelectDialog time = next(detail, TaskAlarmTimeSelectDialog.class, R.id.alarm_relativeLayout);
		((TimePicker) time.findViewById(R.id.alarm_timepicker)).setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		((TimePicker) time.findViewById(R.id.alarm_timepicker)).setCurrentMinute(now.get(Calendar.MINUTE));
		returnFrom(time, R.id.sure_btn, detail);

		detail.findViewById(R.id.right_tx).performClick();
		Wait.until("the task is saved", detail::isFinishing);
		// A time already past today goes off tomorrow, on the minute
		Wait.until("the reminder is set", () -> alarms().getScheduledAlarms().size() == 1);
		// Expected trigger: for example 14:37:22.500 now becomes 14:37:00.000 tomorrow, with
		// seconds and milliseconds cleared.
		now.add(Calendar.DAY_OF_MONTH, 1);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		assertEquals(now.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
		// Moving the task to 书法 leaves no task under 钢琴 on the server.
		assertEquals(0, TaskToolsUtil.queryTaskBySpid(cid, piano).size());
		ShowAllTaskActivity other = open(ShowAllTaskActivity.class, specialityIntent(calligraphy, "书法", 2));
		assertEquals("描红", listed(other, 1).get(0).getTaskName());
		assertEquals("每天", rowText(other, 0, R.id.task_repeat));
	}

	// Delete a task; its reminder goes with it
	@Test
	public void deleteTask() throws Exception {
		addTask(piano, "音阶", "1234567");
		ShowAllTaskActivity list = open(ShowAllTaskActivity.class, specialityIntent(piano, "钢琴", 2));
		listed(list, 1);
		TaskDetailActivity on = openTask(list);
		// Turning the reminder on and saving without picking a time still schedules an alarm.
		on.findViewById(R.id.mTogBtn).performClick();
		on.findViewById(R.id.right_tx).performClick();
		Wait.until("the reminder is set", () -> alarms().getScheduledAlarms().size() == 1);
		TaskDetailActivity detail = openTask(list);
		detail.findViewById(R.id.delete_task_button).performClick();
		// Deleting asks for confirmation first; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until("the task is deleted", detail::isFinishing);
		// The alarm is gone by the time the screen finishes.
		assertTrue("the reminder goes with the task", alarms().getScheduledAlarms().isEmpty());
		resume(list);
		// With zero rows, listed also waits for the no-task view to show.
		listed(list, 0);
		assertEquals(0, TaskToolsUtil.queryTaskBySpid(cid, piano).size());
	}

	// Harmless mistakes: a task with no name, a speciality with no name
	@Test
	public void namesAreRequired() throws Exception {
		TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent());
		detail.findViewById(R.id.right_tx).performClick();
		// An empty name is refused with a toast, and the screen stays open.
		assertEquals("请填写任务名", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		DefineSpecialityActivity define = open(DefineSpecialityActivity.class, new Intent());
		define.findViewById(R.id.right_tx).performClick();
		assertEquals("请输入特长名", ShadowToast.getTextOfLatestToast());
		assertFalse(define.isFinishing());
	}

	// A child with no speciality yet: the add-task screen opens with none chosen
	@Test
	public void addTaskWithNoSpecialityYet() throws Exception {
		// The newer parent, who has no speciality, is the one the add-task screen loads.
		SignedUpParent.create(app, "13800000017");
		TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent());
		// The repeat label reads 每天 once loading is done, which marks the point where the
		// speciality label can be checked.
		Wait.until("the specialities load", () -> text(detail, R.id.repeat_type_spinner).equals("每天"));
		assertEquals("", text(detail, R.id.speciality_type_spinner));
	}

	// With the server out of reach: the task list keeps its rows, a task keeps its reminder, and
	// deleting or adding a speciality says that it failed, with no progress left spinning
	@Test
	public void serverOutOfReach() throws Exception {
		addTask(piano, "音阶", "1234567");
		ShowAllTaskActivity list = open(ShowAllTaskActivity.class, specialityIntent(piano, "钢琴", 2));
		// A reminder stored locally, so the detail screen can show it without the server.
		DB_Operation.addTaskAlarm(app, listed(list, 1).get(0).getTaskId(), "音阶", "19:5", 1);
		// Port 1 on loopback has nothing listening, so every server request from here on fails.
		MyConstants.server_ip = "127.0.0.1:1";
		resume(list);
		// The failed reload shows a toast but keeps the rows already listed.
		toast("加载失败！");
		ListView rows = (ListView) list.findViewById(R.id.show_task_of_speciality_list);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		TaskDetailActivity detail = open(TaskDetailActivity.class, shadowOf(list).getNextStartedActivity());
		assertTrue(((ToggleButton) detail.findViewById(R.id.mTogBtn)).isChecked());
		// The reminder comes from the local store: switched on, at 19:05.
		assertEquals("下午 7:05", text(detail, R.id.alarm_type_spinner));

		// Cleared first, so the check below shows that a failed delete does not request a task
		// reload.
		MyConstants.TaskReferch = false;
		list.findViewById(R.id.delete_speciality_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("删除失败！");
		// All three must be false: the screen stays open, no reload is flagged, and no progress
		// dialog is left showing.
		assertFalse(list.isFinishing() || MyConstants.TaskReferch || ShadowDialog.getLatestDialog().isShowing());

		MyConstants.Add_Speciality = 1;
		DefineSpecialityActivity define = open(DefineSpecialityActivity.class, new Intent());
		((TextView) define.findViewById(R.id.define_edittext)).setText("围棋");
		define.findViewById(R.id.right_tx).performClick();
		toast("添加失败！");
		// A failed add likewise keeps the screen open and closes its progress dialog.
		assertFalse(define.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
	}

	// The reminder time's Cancel leaves the time as it was
	@Test
	public void reminderCancelKeepsTheTime() {
		// Opened at 08:00, then changed to 9 before cancelling.
		TaskAlarmTimeSelectDialog time = open(TaskAlarmTimeSelectDialog.class, new Intent().putExtra("hour", 8).putExtra("minute", 0));
		((TimePicker) time.findViewById(R.id.alarm_timepicker)).setCurrentHour(9);
		time.findViewById(R.id.cancel_btn).performClick();
		assertTrue(time.isFinishing());
		// Cancel finishes with RESULT_CANCELED, so the caller keeps the time it already had.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(time).getResultCode());
	}

	// See all specialities, add an own one
	@Test
	public void seeAllSpecialitiesAndAddOne() throws Exception {
		addTask(piano, "音阶", "1234567");
		ShowAllSpecialityTaskActivity all = open(ShowAllSpecialityTaskActivity.class, new Intent());
		GridView grid = grid(all, 2);
		// The 钢琴 cell counts the one task added above.
		assertEquals("1个任务", cellText(grid, indexOfCell(grid, "钢琴"), R.id.task_speciality_item_times_text));
		DefineSpecialityActivity define = next(all, DefineSpecialityActivity.class, R.id.right_tx);
		((TextView) define.findViewById(R.id.define_edittext)).setText("围棋");
		define.findViewById(R.id.right_tx).performClick();
		Wait.until("the speciality is added", define::isFinishing);
		// Saving closes the progress dialog it showed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		resume(all);
		// grid(all, 3) returns the same view as grid, so its cells now include 围棋, which has no
		// tasks.
		assertEquals("0个任务", cellText(grid(all, 3), indexOfCell(grid, "围棋"), R.id.task_speciality_item_times_text));
	}

	// Add an own speciality from the task's speciality picker
	@Test
	public void addSpecialityFromThePicker() {
		AddClassAddSpecialityActivity pick = open(AddClassAddSpecialityActivity.class, new Intent());
		ListView specs = (ListView) pick.findViewById(R.id.addclass_speciality_listview);
		// Both specialities must be listed before the new one is added.
		Wait.until("the specialities list", () -> specs.getCount() == 2);
		DefineSpecialityActivity define = next(pick, DefineSpecialityActivity.class, R.id.addclass_addspeciality_layout);
		((TextView) define.findViewById(R.id.define_edittext)).setText("围棋");
		returnFrom(define, R.id.right_tx, pick);
		// The picker's list grows to three, with 围棋 among them.
		Wait.until("the new speciality is listed", () -> specs.getCount() == 3 && indexOf(specs, "围棋") >= 0);
	}

	// Open a speciality's tasks from all specialities and delete it; the last one stays
	@Test
	public void deleteSpeciality() {
		ShowAllSpecialityTaskActivity all = open(ShowAllSpecialityTaskActivity.class, new Intent());
		GridView grid = grid(all, 2);
		grid.performItemClick(null, indexOfCell(grid, "书法"), 0);
		Intent started = shadowOf(all).getNextStartedActivity();
		// The grid passes the current number of specialities to the task list as "listnumber".
		assertEquals(2, started.getIntExtra("listnumber", 0));
		ShowAllTaskActivity list = open(ShowAllTaskActivity.class, started);
		assertEquals("书法", text(list, R.id.title));
		list.findViewById(R.id.delete_speciality_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until("the speciality is deleted", list::isFinishing);
		resume(all);
		// One speciality remains after the delete.
		grid = grid(all, 1);
		grid.performItemClick(null, 0, 0);
		ShowAllTaskActivity last = open(ShowAllTaskActivity.class, shadowOf(all).getNextStartedActivity());
		last.findViewById(R.id.delete_speciality_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted, so the refusal toast is there to read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请至少保留一个特长", ShadowToast.getTextOfLatestToast());
		// The last speciality is kept: the screen stays open.
		assertFalse(last.isFinishing());
	}

	// The "all done" banner for a boy closes by itself after two seconds
	@Test
	public void finishedAllBannerCloses() {
		TaskFinishAllActivity banner = open(TaskFinishAllActivity.class, new Intent());
		// The boy's image is the one shown.
		assertEquals(R.drawable.finishallboy, shadowOf(((ImageView) banner.findViewById(R.id.finish_image)).getDrawable()).getCreatedFromResId());
		// Advancing the main looper two seconds runs the delayed finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(banner.isFinishing());
	}

	// ---- helpers: the screens as the program joins them

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass points the intent at the screen, so both an empty Intent and one taken from a
		// started activity work; setup takes it through creation to resumed and visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
		// Recorded so that resume() can reach the screen's lifecycle later.
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Taps the view and opens the screen it starts. */
	private <T extends Activity> T next(Activity from, Class<T> screen, int viewId) {
		from.findViewById(viewId).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		// Fails if the tap started some other screen, or if it started nothing at all.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return open(screen, started);
	}

	/** Taps the view (if any) on the finishing screen and hands its result back to the caller. */
	private void returnFrom(Activity screen, int viewId, Activity caller) {
		// 0 means no tap, for a screen that has already finished itself on a selection.
		if (viewId != 0) {
			screen.findViewById(viewId).performClick();
		}
		// A screen that is not finishing has delivered no result.
		assertTrue(screen.isFinishing());
		// The started intent lets Robolectric match the request code the caller used, so the
		// caller's onActivityResult runs with the screen's result code and data.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void resume(Activity screen) {
		// The pause and resume fire onResume, where these screens reload.
		controllers.get(screen).pause().resume();
	}

	private Intent specialityIntent(int spid, String name, int count) {
		// The extras the task list reads: the speciality's name, its id and the number of
		// specialities.
		return new Intent().putExtra("name", name).putExtra("spid", spid).putExtra("listnumber", count);
	}

	private void addTask(int spid, String name, String days) throws Exception {
		// The helper answers "ERROR" when the add fails; days are weekday digits, for example
		// "1234567" for every day.
		assertFalse(TaskToolsUtil.addTask(new TaskListItem(spid, name, " ", 2, days, " ", 0, 1, " ")).equals("ERROR"));
	}

	/** Waits until the speciality's task list shows this many rows; returns what it holds. */
	private List<TaskListItem> listed(ShowAllTaskActivity list, int rows) {
		ListView view = (ListView) list.findViewById(R.id.show_task_of_speciality_list);
		// Both the row count and the no-task view must match: visible for zero rows, gone
		// otherwise.
		Wait.until(rows + " tasks listed", () -> view.getCount() == rows
				&& list.findViewById(R.id.notask_list).getVisibility() == (rows == 0 ? View.VISIBLE : View.GONE));
		List<TaskListItem> items = new ArrayList<TaskListItem>();
		for (int i = 0; i < rows; i++) {
			// The adapter items are the TaskListItem objects the list was filled with.
			items.add((TaskListItem) view.getItemAtPosition(i));
		}
		return items;
	}

	private TaskDetailActivity openTask(ShowAllTaskActivity list) {
		ListView view = (ListView) list.findViewById(R.id.show_task_of_speciality_list);
		view.performItemClick(null, 0, 0);
		TaskDetailActivity detail = open(TaskDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// The detail screen fills in after a load, and the speciality label is the last thing it
		// shows.
		Wait.until("the task shows", () -> !text(detail, R.id.speciality_type_spinner).isEmpty());
		return detail;
	}

	private static void toast(String text) {
		// Polls because the toast appears only after background work has finished.
		Wait.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** A finger's tap: unlike performClick, a view that is not clickable does not take it. */
	private static void tap(View view) {
		// A down and then an up at (1, 1) with time 0; a view that is not clickable consumes
		// neither as a click.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The view posts its click, so the looper has to run before a started screen can be seen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String rowText(Activity list, int row, int id) {
		ListView view = (ListView) list.findViewById(R.id.show_task_of_speciality_list);
		// The row is built fresh from the adapter, as in the row helper of the tab screens.
		return ((TextView) view.getAdapter().getView(row, null, view).findViewById(id)).getText().toString();
	}

	private GridView grid(ShowAllSpecialityTaskActivity all, int cells) {
		GridView grid = (GridView) all.findViewById(R.id.showallspegridview);
		// Blocks until the grid shows exactly this many specialities.
		Wait.until(cells + " specialities shown", () -> grid.getCount() == cells);
		return grid;
	}

	private int indexOfCell(GridView grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (cellText(grid, i, R.id.task_speciality_item_name_text).equals(name)) {
				return i;
			}
		}
		// -1 when no cell has that name.
		return -1;
	}

	private String cellText(GridView grid, int cell, int id) {
		return ((TextView) grid.getAdapter().getView(cell, null, grid).findViewById(id)).getText().toString();
	}

	private int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Compares the text with each item itself, so only string items can match.
			if (text.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Every view read this way must be a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
