/*
 * Robolectric tests drive the timetable screens end to end against a course server that a JUnit
 * rule supplies, signing up a fresh parent before each test. Most tests first create a two-lesson
 * Monday course through addCourse, which sends it to the server and stores it locally. They then
 * open screens by clicking, rebuild each started activity from its intent with next, and hand
 * results back with returnResult. Each test then checks the grid, the local database through
 * lessons, and the server through serverLessons or the course search. Dialog clicks and pickers
 * need the main looper idled before their effects can be read.
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.testpic.AddNotebookActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddCourse;
import com.lorsazo.httpclient.Http_post_json_del_lesson;
import com.lorsazo.httpclient.Http_post_json_getlessoninfo;
import com.lorsazo.httpclient.Http_post_json_searchcourse;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The weekly timetable, courses and single lessons. */
@RunWith(RobolectricTestRunner.class)
public class TimetableJobsTest {
	/**
	 * The rule supplies the course server that the Http_post_json_* calls and the screens talk to
	 * during each test.
	 */
	@Rule
	public CourseServerRule server = new CourseServerRule();
	/**
	 * The application context, shared with the screens, so rows written here through DB_Operation
	 * are the ones the activities read.
	 */
	private Context context;
	/**
	 * The account made in signUp; its phone, cid and childId tie courses and lessons to one child
	 * on the server and in the database.
	 */
	private SignedUpParent parent;
	/**
	 * The week number of today, used as the first week of every course addCourse makes, so its
	 * lessons land in thisWeek and thisWeek + 1.
	 */
	private int thisWeek;

	/**
	 * Runs before every test, so each test starts with a newly signed-up parent and today's week
	 * number.
	 */
	@Before
	public void signUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		parent = SignedUpParent.create(context, "13800000005");
		// Today is formatted as yyyy.MM.dd because MyTimeUtil.getWeeks is given dates in that form
		// elsewhere too, such as "2015.07.09" in moveOneLesson.
		thisWeek = MyTimeUtil.getWeeks(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
	}

	/** A course of two lessons, Mondays 18:00-19:00 from this week, sent and stored as AddCourseActivity does. */
	private String addCourse(String type) throws Exception {
		// One class time per week: weekday "1" is Monday, shown in grid column 0 and row 18, where
		// openLesson clicks.
		String[] day = { "1" }, start = { "18:00" }, stop = { "19:00" };
		// The place keeps the name before "@" and the point after it; the lesson screen shows only
		// "少年宫", and the map receives the coordinates.
		String place = "少年宫@latitude: 31.230416, longitude: 121.473701";
		// This first Class_info has an empty id because the server has not assigned one yet; 2
		// lessons at 1 a week starting in thisWeek gives one lesson this week and one next week.
		Class_info ci = new Class_info("钢琴", type, thisWeek, 2, 1, day, start, stop, place, 0, "1200", "", parent.childId);
		JSONObject json = Http_post_json_AddCourse.getjson(ci, parent.phone, parent.cid);
		// The server answers with the new course's id in the errorMessage field of its result, and
		// that id links the local rows to the server course.
		String courseId = new JSONObject(json.getString("result")).getString("errorMessage");
		// The local copy is built again with the server's id, so later deletes and edits made
		// through the screens can reach the matching server course.
		new DB_Operation().insert_entire_class(context, new Class_info("钢琴", type, thisWeek, 2, 1, day, start, stop,
				place, 0, "1200", courseId, parent.childId));
		return courseId;
	}

	/** The grid cell of a column (Monday 0) and an hour. */
	private static TextView cell(Activity main, int column, int hour) {
		TableLayout table = (TableLayout) main.findViewById(R.id.timetable_table);
		return (TextView) ((TableRow) table.getChildAt(hour - 7)).getChildAt(column + 1);
	}

	/** The screen the activity just started, built with the intent it was started with. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes the oldest intent the screen started and not yet consumed, so each call moves on
		// to the next started screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the very intent that was started lets the screen read its extras, and lets
		// returnResult match the result to that start later.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the finished screen's result back to the one that started it. */
	private static void returnResult(Activity from, Activity finished) {
		// A result only exists once the screen has called finish, so this check fails early if the
		// screen stayed open.
		assertTrue(finished.isFinishing());
		// Robolectric delivers the result to the starting activity's onActivityResult, matching
		// the request by the finished screen's intent, which next made identical to the started
		// one.
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static void waitFinish(final Activity activity) {
		// Polls with Wait.until instead of asserting once, so a screen that closes only after its
		// save or server call finishes still passes.
		Wait.until("the screen closes", () -> activity.isFinishing());
	}

	/**
	 * The button index is one of AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, applied to
	 * whichever dialog was shown last.
	 */
	private static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		// Idling the main looper runs the work the click posted, such as showing the next dialog
		// or starting a screen, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lesson screen of the course's first lesson, opened from the timetable. */
	private ShowClassActivity openLesson() {
		// A fresh MainActivity reads the lessons stored so far, so the lesson made by addCourse
		// sits at Monday 18:00.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		cell(main, 0, 18).performClick();
		return next(main, ShowClassActivity.class).get();
	}

	/**
	 * Reads the stored lessons of one week for this child, the local side that tests compare with
	 * the server.
	 */
	private ArrayList<Single_class> lessons(int week) {
		return new DB_Operation().return_week_total_class(context, week, parent.childId);
	}

	private JSONArray serverLessons(String courseId) throws Exception {
		// Each server lesson carries a state; the tests expect "1" after a single delete and "2"
		// after a single move.
		return new JSONArray(Http_post_json_getlessoninfo.getjson(courseId).getString("result"));
	}

	// The week's lessons show in the grid; the next week has none of this week's
	@Test
	public void viewWeekAndMoveToNext() throws Exception {
		// Course type "12" is a speciality id; only openLessonAndItsPlace gives it a name.
		addCourse("12");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("钢琴", cell(main, 0, 18).getText().toString());
		// Column 1 is Tuesday, empty because the course meets on Mondays only.
		assertEquals("", cell(main, 1, 18).getText().toString());
		TextView calendar = (TextView) main.findViewById(R.id.tv_calendar);
		// The calendar label spans the Monday to Sunday of the week, computed from day 1 of
		// thisWeek.
		assertEquals(MyTimeUtil.getWeekFirstAndLastDay(MyTimeUtil.getDateOfWeekAndDay(thisWeek, 1)), calendar.getText().toString());
		main.findViewById(R.id.next_week).performClick();
		assertEquals(MyTimeUtil.getWeekFirstAndLastDay(MyTimeUtil.getDateOfWeekAndDay(thisWeek + 1, 1)), calendar.getText().toString());
		// The second lesson falls in thisWeek + 1, so the Monday cell is still filled after one
		// move forward.
		assertEquals("钢琴", cell(main, 0, 18).getText().toString());
		main.findViewById(R.id.next_week).performClick();
		// Two weeks ahead the two-lesson course has ended, so the cell is empty.
		assertEquals("", cell(main, 0, 18).getText().toString());
	}

	// A date picked in ChoiceDateWindow shows its week
	@Test
	public void jumpToDatesWeek() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.tv_calendar).performClick();
		ChoiceDateWindow window = next(main, ChoiceDateWindow.class).get();
		// The month is zero-based as in CalendarView, so 2015, 6, 8 is 8 July 2015, a Wednesday;
		// the activity answers with result code 1.
		window.new DateChangeEvent().onSelectedDayChange(null, 2015, 6, 8);
		assertEquals(1, shadowOf(window).getResultCode());
		// Pausing before the result and resuming after follows the real order, where
		// onActivityResult comes before onResume, and the label is checked after resume.
		controller.pause();
		returnResult(main, window);
		controller.resume();
		// The week of Wednesday 8 July runs from Monday 6 July to Sunday 12 July.
		assertEquals("2015.07.06-2015.07.12", ((TextView) main.findViewById(R.id.tv_calendar)).getText().toString());
	}

	// An out-of-school course at a tapped slot, with a second weekday
	@Test
	public void addOutOfSchoolCourseWithTwoWeekdays() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Tapping an empty cell offers a choice between an out-of-school and an in-school course;
		// here the Monday 18:00 slot is tapped.
		cell(main, 0, 18).performClick();
		AddClassDialogActivity dialog = next(main, AddClassDialogActivity.class).get();
		dialog.findViewById(R.id.btn_add_kewai).performClick();
		AddCourseActivity add = next(dialog, AddCourseActivity.class).get();
		ListView times = (ListView) add.findViewById(R.id.every_week_number_listview);
		// The tapped slot already fills in one class time, Monday 18:00, before any time is added
		// by hand.
		assertEquals(1, times.getAdapter().getCount());
		((TextView) add.findViewById(R.id.coursename_edittext)).setText("游泳");
		((TextView) add.findViewById(R.id.total_number_edittext)).setText("4");
		// The speciality is put on the server first, so the kind list that loads later has exactly
		// one entry to pick.
		SpecToolsUtil.addSpeciality(Integer.valueOf(parent.cid), "游泳", "0");
		add.findViewById(R.id.class_type_textview).performClick();
		AddClassAddSpecialityActivity kind = next(add, AddClassAddSpecialityActivity.class).get();
		final ListView kinds = (ListView) kind.findViewById(R.id.addclass_speciality_listview);
		// The list fills after it loads from the server, so the test waits for one entry instead
		// of reading it at once.
		Wait.until("the specialities", () -> kinds.getAdapter().getCount() == 1);
		kinds.performItemClick(null, 0, 0);
		returnResult(add, kind);
		add.findViewById(R.id.continue_add_time_layout).performClick();
		AddClassTimeSetActivity set = next(add, AddClassTimeSetActivity.class).get();
		GridView days = (GridView) set.findViewById(R.id.addclass_time_grid);
		// Grid position 2 is Wednesday, which later shows in grid column 2.
		days.performItemClick(null, 2, 2);
		((TextView) set.findViewById(R.id.starthour_edittext)).setText("18");
		((TextView) set.findViewById(R.id.startmin_edittext)).setText("00");
		((TextView) set.findViewById(R.id.stophour_edittext)).setText("19");
		((TextView) set.findViewById(R.id.stopmin_edittext)).setText("30");
		// With the new time added, the list holds two class times: Monday from the tapped slot and
		// Wednesday.
		set.findViewById(R.id.right_tx).performClick();
		returnResult(add, set);
		assertEquals(2, times.getAdapter().getCount());
		add.findViewById(R.id.right_tx).performClick();
		waitFinish(add);
		JSONObject course = new JSONArray(Http_post_json_searchcourse.getjson(parent.phone, parent.cid).getString("result")).getJSONObject(0);
		assertEquals("2", course.getString("timesPerWeek"));
		// Four lessons at two a week fill exactly thisWeek and thisWeek + 1, so the two weeks
		// together hold 4.
		assertEquals(4, lessons(thisWeek).size() + lessons(thisWeek + 1).size());
		// Pause and resume make MainActivity reload the grid with the saved course.
		controller.pause().resume();
		assertEquals("游泳", cell(main, 0, 18).getText().toString());
		assertEquals("游泳", cell(main, 2, 18).getText().toString());
		// the lesson screen names the course's speciality, whose id the course keeps
		cell(main, 0, 18).performClick();
		ShowClassActivity show = next(main, ShowClassActivity.class).get();
		assertEquals("游泳", ((TextView) show.findViewById(R.id.class_type_textview)).getText().toString());
	}

	// An in-school course has no kind, place or cost
	@Test
	public void addInSchoolCourse() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Column 4, hour 9 is Friday at 9:00.
		cell(main, 4, 9).performClick();
		AddClassDialogActivity dialog = next(main, AddClassDialogActivity.class).get();
		dialog.findViewById(R.id.btn_add_xiaonei).performClick();
		AddClassXiaoneiActivity add = next(dialog, AddClassXiaoneiActivity.class).get();
		// The in-school screen hides the place row and takes only a name and a lesson count.
		assertEquals(View.GONE, add.findViewById(R.id.where_conrse).getVisibility());
		((TextView) add.findViewById(R.id.coursename_edittext)).setText("数学");
		((TextView) add.findViewById(R.id.total_number_edittext)).setText("1");
		add.findViewById(R.id.right_tx).performClick();
		waitFinish(add);
		Single_class lesson = lessons(thisWeek).get(0);
		assertEquals("校内课", lesson.getClass_type());
		// Stored weekdays count from Monday as 1, so grid column 4 becomes weekday 5.
		assertEquals(5, lesson.getWeek_day());
		assertEquals("09:00", lesson.getClass_starttime());
	}

	// A lesson's details, and its place on the map
	@Test
	public void openLessonAndItsPlace() throws Exception {
		addCourse("12");
		HashMap<Integer, String> specialities = new HashMap<Integer, String>();
		specialities.put(12, "音乐");
		// Maps speciality id 12, the type addCourse used, to a name, so the lesson screen shows
		// "音乐" instead of the id.
		DB_Operation.update(context, specialities);
		ShowClassActivity show = openLesson();
		assertEquals("钢琴", ((TextView) show.findViewById(R.id.classnametextview)).getText().toString());
		assertEquals("音乐", ((TextView) show.findViewById(R.id.class_type_textview)).getText().toString());
		// The first lesson of the course in its first week is shown as lesson 1 of week 1, and 2
		// is the course's lesson total.
		assertEquals("第1次", ((TextView) show.findViewById(R.id.classnumber_textview)).getText().toString());
		assertEquals("第1周", ((TextView) show.findViewById(R.id.classweeknumber_textview)).getText().toString());
		assertEquals("2", ((TextView) show.findViewById(R.id.total_number_textview)).getText().toString());
		assertEquals("1200", ((TextView) show.findViewById(R.id.show_classlcost_textview)).getText().toString());
		ListView times = (ListView) show.findViewById(R.id.show_every_week_number_listview);
		assertEquals(1, times.getAdapter().getCount());
		TextView place = (TextView) show.findViewById(R.id.classlocationinformation_textview);
		assertEquals("少年宫", place.getText().toString());
		place.performClick();
		BaseMapDemo map = next(show, BaseMapDemo.class).get();
		// The map screen receives the point after "@" in the place string, so its text includes
		// the longitude 121.473701.
		assertTrue(((TextView) map.findViewById(R.id.map)).getText().toString().contains("121.473701"));
	}

	// One lesson moved to another day and time
	@Test
	public void moveOneLesson() throws Exception {
		String courseId = addCourse("12");
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.class_edit_imageview).performClick();
		// The positive button edits only this lesson in ClassThisEditActivity; the negative one
		// edits the whole course in AddCourseActivity, as overlappingTimesOfOneDay and editCourse
		// use.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		ClassThisEditActivity edit = next(show, ClassThisEditActivity.class).get();
		edit.findViewById(R.id.this_edit_textview_date).performClick();
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// Month 6 is July in the zero-based picker, so the lesson moves to Thursday 9 July 2015.
		date.updateDate(2015, 6, 9);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.this_edit_textview_time_start).performClick();
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestDialog();
		time.updateTime(20, 0);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a start of 20:00 moves the end to 21:00, keeping the one-hour length of the
		// 18:00 to 19:00 lesson.
		assertEquals("21:00", ((TextView) edit.findViewById(R.id.this_edit_textview_time_stop)).getText().toString());
		edit.findViewById(R.id.right_tx).performClick();
		waitFinish(edit);
		Single_class moved = lessons(MyTimeUtil.getWeeks("2015.07.09")).get(0);
		// Thursday is weekday 4, found in the week that getWeeks gives for 2015.07.09.
		assertEquals(4, moved.getWeek_day());
		assertEquals("20:00", moved.getClass_starttime());
		// The server marks a lesson moved on its own with state "2"; deleteOneLesson expects "1"
		// for a deleted one.
		assertEquals("2", serverLessons(courseId).getJSONObject(0).getString("state"));
	}

	/** Sets a time in ClassThisEditActivity's picker behind this row; the other end's text. */
	private static String pickTime(ClassThisEditActivity edit, int row, int hour, int minute, int other) {
		edit.findViewById(row).performClick();
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) edit.findViewById(other)).getText().toString();
	}

	// An end (start) moved to a whole hour by the other picker keeps no old minute
	@Test
	public void timePickersMoveTheOtherEndToAWholeHour() throws Exception {
		addCourse("12");
		// The screen is opened directly with the lesson under the "scc" extra, the same extra used
		// for the lesson in searchAndPickPlace.
		Intent intent = new Intent(context, ClassThisEditActivity.class).putExtra("scc", lessons(thisWeek).get(0));
		ClassThisEditActivity edit = Robolectric.buildActivity(ClassThisEditActivity.class, intent).setup().get();
		int start = R.id.this_edit_textview_time_start, stop = R.id.this_edit_textview_time_stop;
		// The start becomes 18:40; the end that results is not checked here.
		pickTime(edit, start, 18, 40, stop);
		// An end of 18:20 is earlier than the start of 18:40, so the start moves to the whole hour
		// before the end's hour: 17:00.
		assertEquals("17:00", pickTime(edit, stop, 18, 20, start));
		// An end of 17:30 is already after the 17:00 start, so the start stays at 17:00.
		assertEquals("17:00", pickTime(edit, stop, 17, 30, start));
		// A start of 17:50 passes the 17:30 end, so the end moves to the whole hour after the
		// start's hour: 18:00.
		assertEquals("18:00", pickTime(edit, start, 17, 50, stop));
		// A start of 18:20 passes the 18:00 end, so the end moves to 19:00, again with no minutes
		// kept.
		assertEquals("19:00", pickTime(edit, start, 18, 20, stop));
	}

	// A place's point south of the equator opens on the map; a place the server gives back
	// empty (a course sent with none) opens nothing
	@Test
	public void placePointOfAnyLength() throws Exception {
		String courseId = addCourse("12");
		// Rewrites lesson 1 of this week with a place whose latitude is negative and whose
		// longitude has three digits before the point, changing the length of the point text.
		new DB_Operation().update_single_class(context, courseId, 1, thisWeek, 1,
				"悉尼歌剧院@latitude: -33.856784, longitude: 151.215297", "18:00", "19:00");
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.classlocationinformation_textview).performClick();
		BaseMapDemo map = next(show, BaseMapDemo.class).get();
		assertTrue(((TextView) map.findViewById(R.id.map)).getText().toString().contains("151.215297"));
		// An empty place string, as a course sent with no place comes back from the server, has no
		// "@" part to read.
		new DB_Operation().update_single_class(context, courseId, 1, thisWeek, 1, "", "18:00", "19:00");
		show = openLesson();
		show.findViewById(R.id.classlocationinformation_textview).performClick();
		// With no place, clicking the row starts no screen, so the queue of started activities is
		// empty.
		assertEquals(null, shadowOf(show).getNextStartedActivity());
	}

	// A touch on the page while the note's buttons are hidden; the note button still shows them
	@Test
	public void noteButtonsAfterATouch() throws Exception {
		addCourse("12");
		// The screen is opened directly with the lesson under the "sc" extra, which openLesson
		// instead gets from the grid click.
		ActivityController<ShowClassActivity> controller = Robolectric.buildActivity(ShowClassActivity.class,
				new Intent(context, ShowClassActivity.class).putExtra("sc", lessons(thisWeek).get(0))).setup();
		ShowClassActivity show = controller.get();
		show.findViewById(R.id.show_add_note_layout).performClick();
		AddNotebookActivity note = next(show, AddNotebookActivity.class).get();
		((TextView) note.findViewById(R.id.add_notebook_edit)).setText("手型要圆");
		note.findViewById(R.id.right_tx).performClick();
		waitFinish(note);
		// Pause and resume reload the notes, so the saved note is listed before the buttons are
		// tried.
		controller.pause().resume();
		// A press at (5, 5) on the scroll view, made while the note buttons are still hidden, must
		// not stop the note button from showing them afterwards.
		show.findViewById(R.id.all_scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		show.findViewById(R.id.btn_note_imgbtn).performClick();
		assertEquals(View.VISIBLE, show.findViewById(R.id.note_item_del_btn).getVisibility());
	}

	// Two class times of one weekday that overlap by half an hour
	@Test
	public void overlappingTimesOfOneDay() throws Exception {
		addCourse("12");
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.class_edit_imageview).performClick();
		// The negative button opens the whole course for editing, where a second class time can be
		// added.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		AddCourseActivity edit = next(show, AddCourseActivity.class).get();
		edit.findViewById(R.id.continue_add_time_layout).performClick();
		AddClassTimeSetActivity set = next(edit, AddClassTimeSetActivity.class).get();
		((GridView) set.findViewById(R.id.addclass_time_grid)).performItemClick(null, 0, 0);
		((TextView) set.findViewById(R.id.starthour_edittext)).setText("17");
		((TextView) set.findViewById(R.id.startmin_edittext)).setText("30");
		((TextView) set.findViewById(R.id.stophour_edittext)).setText("18");
		((TextView) set.findViewById(R.id.stopmin_edittext)).setText("30");
		// The new time, 17:30 to 18:30, overlaps the existing Monday 18:00 to 19:00 from 18:00 to
		// 18:30.
		set.findViewById(R.id.right_tx).performClick();
		returnResult(edit, set);
		edit.findViewById(R.id.right_tx).performClick();
		assertEquals("上课时间有冲突", ShadowToast.getTextOfLatestToast());
		// Saving is refused with the conflict toast, and the course screen stays open.
		assertTrue(!edit.isFinishing());
	}

	// One lesson deleted here and on the server
	@Test
	public void deleteOneLesson() throws Exception {
		String courseId = addCourse("12");
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.delete_calss_button).performClick();
		// The negative button of the first dialog chooses this lesson only, and the positive
		// button of the second dialog confirms the delete.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFinish(show);
		assertEquals(0, lessons(thisWeek).size());
		// Only this week's lesson is removed; the second lesson of the course, in thisWeek + 1,
		// remains.
		assertEquals(1, lessons(thisWeek + 1).size());
		// The server keeps the deleted lesson with state "1" instead of dropping it.
		assertEquals("1", serverLessons(courseId).getJSONObject(0).getString("state"));
	}

	// The whole course deleted here and on the server
	@Test
	public void deleteWholeCourse() throws Exception {
		addCourse("12");
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.delete_calss_button).performClick();
		// Positive on the first dialog chooses the whole course, and positive on the second
		// confirms.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFinish(show);
		// Next week's lesson is gone too, so every lesson of the course was removed locally.
		assertEquals(0, lessons(thisWeek + 1).size());
		// The server's course search for the parent returns an empty array once the course is
		// deleted.
		assertEquals("[]", Http_post_json_searchcourse.getjson(parent.phone, parent.cid).getString("result"));
	}

	// The whole course edited: renamed, its class time moved to Tuesday; the
	// server drops the lesson deleted before, as the app rebuilds the lessons
	@Test
	public void editCourse() throws Exception {
		String courseId = addCourse("12");
		// Deletes lesson "2" on the server before the edit, so there is one deleted lesson that
		// the rebuild is expected to drop.
		Http_post_json_del_lesson.getjson(courseId, "2");
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.class_edit_imageview).performClick();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		AddCourseActivity edit = next(show, AddCourseActivity.class).get();
		TextView name = (TextView) edit.findViewById(R.id.coursename_edittext);
		assertEquals("钢琴", name.getText().toString());
		name.setText("钢琴二级");
		ListView times = (ListView) edit.findViewById(R.id.every_week_number_listview);
		// Clicking the existing class time reopens its editor filled with that time, shown by the
		// start hour "18".
		times.performItemClick(null, 0, 0);
		AddClassTimeSetActivity set = next(edit, AddClassTimeSetActivity.class).get();
		assertEquals("18", ((TextView) set.findViewById(R.id.starthour_edittext)).getText().toString());
		((GridView) set.findViewById(R.id.addclass_time_grid)).performItemClick(null, 1, 1);
		set.findViewById(R.id.right_tx).performClick();
		// Result code 4 marks an existing class time that was edited.
		assertEquals(4, shadowOf(set).getResultCode());
		returnResult(edit, set);
		edit.findViewById(R.id.right_tx).performClick();
		waitFinish(edit);
		Single_class lesson = lessons(thisWeek).get(0);
		assertEquals("钢琴二级", lesson.getClass_name());
		assertEquals(2, lesson.getWeek_day());
		JSONObject course = new JSONArray(Http_post_json_searchcourse.getjson(parent.phone, parent.cid).getString("result")).getJSONObject(0);
		assertEquals("钢琴二级", course.getString("name"));
		// On the server the edited time's courseDay is "2", Tuesday, matching weekday 2 stored
		// locally.
		assertEquals("2", course.getJSONArray("timeInfoList").getJSONObject(0).getString("courseDay"));
		// The edit rebuilds both lessons locally, including the one deleted on the server before.
		assertEquals(2, lessons(thisWeek).size() + lessons(thisWeek + 1).size());
		// After the rebuild, the server lists no lessons for the course, not even the one it had
		// marked as deleted.
		assertEquals(0, serverLessons(courseId).length());
	}

	// A place searched and picked for a lesson; it comes back from the history
	@Test
	public void searchAndPickPlace() throws Exception {
		addCourse("12");
		Single_class lesson = lessons(thisWeek).get(0);
		Intent intent = new Intent(context, ClassThisEditActivity.class).putExtra("scc", lesson);
		ClassThisEditActivity edit = Robolectric.buildActivity(ClassThisEditActivity.class, intent).setup().get();
		edit.findViewById(R.id.this_edit_textview_local).performClick();
		Setlocationactivity set = next(edit, Setlocationactivity.class).get();
		set.findViewById(R.id.search_text).performClick();
		Location_search_activity search = next(set, Location_search_activity.class).get();
		((TextView) search.findViewById(R.id.editText_search_key)).setText("体育");
		// Idling runs the search posted for the typed key, which lists three results.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) search.findViewById(R.id.listView_search_result);
		assertEquals(3, list.getAdapter().getCount());
		// The second of the three results is picked and returned to the place screen.
		list.performItemClick(null, 1, 1);
		returnResult(set, search);
		set.findViewById(R.id.right_tx).performClick();
		// The place screen's confirm button returns the chosen place to the lesson editor.
		returnResult(edit, set);
		assertEquals("体育中心游泳馆", ((TextView) edit.findViewById(R.id.this_edit_textview_local)).getText().toString());
		edit.findViewById(R.id.right_tx).performClick();
		waitFinish(edit);
		// the point stays with the place, so the lesson's place still opens on the map
		ShowClassActivity show = openLesson();
		show.findViewById(R.id.classlocationinformation_textview).performClick();
		// next fails unless the map screen was started, so the saved place still carries its
		// point.
		next(show, BaseMapDemo.class);

		search = Robolectric.buildActivity(Location_search_activity.class).setup().get();
		list = (ListView) search.findViewById(R.id.listView_search_result);
		// A new search screen lists the history first, with the place picked before at position 0.
		assertEquals("体育中心游泳馆", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// Picking a history entry returns it under "location_key", the extra that the place screen
		// reads.
		assertEquals("体育中心游泳馆", shadowOf(search).getResultIntent().getStringExtra("location_key"));
		search = Robolectric.buildActivity(Location_search_activity.class).setup().get();
		search.findViewById(R.id.removehistory).performClick();
		search = Robolectric.buildActivity(Location_search_activity.class).setup().get();
		// After removehistory, a new search screen starts with an empty list.
		assertEquals(0, ((ListView) search.findViewById(R.id.listView_search_result)).getAdapter().getCount());
	}

	// The background: the picked one is kept and shows behind the timetable
	@Test
	public void changeBackground() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.right_tx).performClick();
		ChangeBackgroundActivity change = next(main, ChangeBackgroundActivity.class).get();
		final GridView grid = (GridView) change.findViewById(R.id.backgroundgrid);
		// The background list fills after it loads, so the test waits for five entries.
		Wait.until("the backgrounds", () -> grid.getAdapter().getCount() == 5);
		grid.performItemClick(null, 3, 3);
		// Picking entry 3 stores index 3 under "background" in the "Remind_preference" file; 0 is
		// the default used if nothing was stored.
		assertEquals(3, context.getSharedPreferences("Remind_preference", Context.MODE_PRIVATE).getInt("background", 0));
		controller.pause().resume();
		final ImageView image = (ImageView) main.findViewById(R.id.background_image);
		// background 3 is the pale yellow one
		Wait.until("the picture", () -> Math.abs(Color.blue(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5)) - 0xC4) < 4);
	}

	// Harmless mistakes: nothing chosen as place; no weekday ticked; an end before the start
	@Test
	public void harmlessMistakes() {
		Location_search_activity search = Robolectric.buildActivity(Location_search_activity.class).setup().get();
		search.findViewById(R.id.right_tx).performClick();
		// Confirming with nothing picked and no typed key shows a toast instead of returning.
		assertEquals("没有选择地点", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.editText_search_key)).setText("体育馆");
		search.findViewById(R.id.right_tx).performClick();
		// Typed text that matches no pick is returned as the place as it stands.
		assertEquals("体育馆", shadowOf(search).getResultIntent().getStringExtra("location_key"));

		AddClassTimeSetActivity set = Robolectric.buildActivity(AddClassTimeSetActivity.class).setup().get();
		((TextView) set.findViewById(R.id.starthour_edittext)).setText("18");
		((TextView) set.findViewById(R.id.startmin_edittext)).setText("00");
		((TextView) set.findViewById(R.id.stophour_edittext)).setText("17");
		((TextView) set.findViewById(R.id.stopmin_edittext)).setText("00");
		set.findViewById(R.id.right_tx).performClick();
		// An end of 17:00 before a start of 18:00 is rejected first, before weekdays are checked.
		assertEquals("请正确输入时间", ShadowToast.getTextOfLatestToast());
		((TextView) set.findViewById(R.id.stophour_edittext)).setText("19");
		set.findViewById(R.id.right_tx).performClick();
		// With the time made valid, the missing weekday is the next rule enforced, and the screen
		// stays open.
		assertEquals("请至少选择一个上课日期", ShadowToast.getTextOfLatestToast());
		assertTrue(!set.isFinishing());
	}
}
