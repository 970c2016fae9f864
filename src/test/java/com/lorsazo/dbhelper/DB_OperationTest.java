/*
 * Robolectric tests of DB_Operation against the app's local database, writing rows through the
 * calls the app makes and reading them back. The lessons helper turns a week into "number date
 * start-finish" strings so timetables compare as plain lists; storeNote and noteIds do the same
 * for notes through the others field.
 */
package com.lorsazo.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.MyTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DB_OperationTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DB_Operation db = new DB_Operation();

	/** A course as TaskPictureActivity's sync builds it from the server, then the server's lesson changes. */
	@Test
	public void aCourseIsStoredAsItsLessons() {
		int start = MyTimeUtil.getWeeks("2015.12.28");
		db.insert_entire_class(ctx, new Class_info("钢琴", "12", start, 5, 2, new String[] { "1", "0" },
				new String[] { "18:00", "9:30" }, new String[] { "19:00", "10:30" }, "琴房@x", 0, "1200", "5", 7));
		// The lookup uses the same text and number passed last to the Class_info constructor;
		// changing the number to 8 finds nothing, giving -1.
		int classId = db.check_class_id(ctx, "5", 7, "钢琴");
		assertTrue(classId > 0);
		assertEquals(-1, db.check_class_id(ctx, "5", 8, "钢琴"));

		// Five lessons, two per week in the order of the weekly slots: the day "1" slot falls on
		// 2015.12.28 and the day "0" slot six days later on 2016.01.03, so week start+2 holds only
		// lesson 5 and start+3 none.
		assertEquals(Arrays.asList("1 2015.12.28 18:00-19:00", "2 2016.01.03 9:30-10:30"), lessons(start));
		assertEquals(Arrays.asList("3 2016.01.04 18:00-19:00", "4 2016.01.10 9:30-10:30"), lessons(start + 1));
		assertEquals(Arrays.asList("5 2016.01.11 18:00-19:00"), lessons(start + 2));
		assertEquals(0, lessons(start + 3).size());

		// ShowClassActivity reads the weekly times of the stored course from index 1
		Single_class first = db.return_week_total_class(ctx, start, 7).get(0);
		Class_info course = first.getclassinfo(ctx, first.getClass_id());
		// The stored course is read back with an empty entry at index 0, so weekly slot n sits at
		// index n; the times arrays follow the same layout.
		assertEquals(Arrays.asList("", "1", "0"), Arrays.asList(course.getClass_each_week()));
		assertEquals("9:30", course.getClass_starttime()[2]);
		assertEquals("10:30", course.getClass_finnishtime()[2]);
		assertEquals(first.getId(), db.check_lesson_id(ctx, "5", 1));

		// After lesson 3 is deleted and lesson 4 is moved into week start+2, week start+1 is empty
		// and lesson 4 is listed ahead of lesson 5 though its date is later.
		db.delete_single_class(ctx, "5", 3);
		db.update_single_class(ctx, "5", 4, start + 2, 3, "教室@y", "8:00", "9:00");
		assertEquals(0, lessons(start + 1).size());
		assertEquals(Arrays.asList("4 2016.01.13 8:00-9:00", "5 2016.01.11 18:00-19:00"), lessons(start + 2));

		// Deleting by class id with true also removes the remaining lessons, checked in the two
		// weeks that still had some.
		db.delete_entire_class(ctx, classId, true);
		assertEquals(-1, db.check_class_id(ctx, "5", 7, "钢琴"));
		assertTrue(lessons(start).isEmpty() && lessons(start + 2).isEmpty());
	}

	/** Update_people_infomotion hands update_child a child with id 0; AccountChangeActivity changes the phone before update_user. */
	@Test
	public void childrenAreUpdatedByCidAndUsersById() {
		db.insert_user(ctx, new User_info(0, "13800000001", "pw", 1, "", "爸爸", "北京"));
		User_info user = db.get_user_info(ctx, "13800000001");
		// update_user matches the row by id, so the changed phone replaces the old one rather than
		// adding a user.
		user.setPhone_no("13800000002");
		db.update_user(ctx, user);
		assertNull(db.get_user_info(ctx, "13800000001"));
		assertEquals(user.getId(), db.get_user_info(ctx, "13800000002").getId());

		db.insert_child(ctx, new Child_info(0, "31", user.getId(), "小明", "", 1, 2, 0));
		db.insert_child(ctx, new Child_info(0, "32", user.getId(), "小刚", "", 1, 3, 0));
		// The update carries id 0 and is matched by cid "31": all five fields change on that child
		// while child "32" keeps its values and stays second.
		db.update_child(ctx, new Child_info(0, "31", user.getId(), "小红", "/sd/a.png", 0, 5, 3));
		ArrayList<Child_info> children = db.getchild_info(ctx, user.getId());
		assertEquals(2, children.size());
		assertEquals("小红 /sd/a.png 0 5 3", describe(children.get(0)));
		assertEquals("小刚  1 3 0", describe(children.get(1)));
	}

	private static String describe(Child_info c) {
		return c.getName() + " " + c.getImg_tx() + " " + c.getSex() + " " + c.getLevel() + " " + c.getRelaShipId();
	}

	/** The Thread_get_note_* classes store each server note (again on every fetch) and page through them. */
	@Test
	public void notesPageNewestFirstPerChild() {
		storeNote(1, "n1", "2015-06-01 10:00:00", 7);
		storeNote(2, "n2", "2015-06-03 10:00:00", 7);
		storeNote(3, "n3", "2015-06-02 10:00:00", 7);
		storeNote(4, "n4", "2015-06-04 10:00:00", 8);
		// Storing lesson 2's note again must not add a row: paging child 7 newest first gives n2,
		// n3, then n1, and child 8's note never appears.
		storeNote(2, "n2", "2015-06-03 10:00:00", 7);

		assertEquals(Arrays.asList("n2", "n3"), noteIds(db.select_top_notes(ctx, 0, 2, 7)));
		assertEquals(Arrays.asList("n1"), noteIds(db.select_top_notes(ctx, 2, 2, 7)));
		Note_info note = db.get_lesson_note(ctx, 2);
		// The remote image list survives storage while the local list holds an empty path for it.
		assertEquals("http://cdn.example/n2.jpg", note.img_list_y.get(0));
		assertEquals("", note.getImg_list().get(0));
		db.delete_note(ctx, note.getId());
		assertNull(db.get_lesson_note(ctx, 2));
	}

	/**
	 * Every text field but the title and time is empty; the note id rides in others so pages can
	 * be compared by it.
	 */
	private void storeNote(int lessonId, String noteId, String time, int childId) {
		Note_info note = new Note_info(0, lessonId, 1, "笔记", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", time, "", "", "", 0, childId);
		note.setImg_list_y(new ArrayList<String>(Arrays.asList("http://cdn.example/" + noteId + ".jpg")));
		note.setOthers(noteId);
		db.insertorupdatenote(ctx, note);
	}

	private static List<String> noteIds(ArrayList<Note_info> notes) {
		List<String> list = new ArrayList<String>();
		for (Note_info n : notes) {
			list.add(n.getOthers());
		}
		return list;
	}

	@Test
	public void taskAlarmsAreAddedUpdatedAndDeleted() {
		assertEquals("", DB_Operation.queryTaskAlarmReturnTime(ctx, 9));
		assertFalse(DB_Operation.queryTaskAlarm(ctx, 9));
		DB_Operation.addTaskAlarm(ctx, 9, "练琴", "7:5", 1);
		assertTrue(DB_Operation.queryTaskAlarm(ctx, 9));
		assertEquals("7:5", DB_Operation.queryTaskAlarmReturnTime(ctx, 9));
		// Argument order is task id, new time, title, unlike addTaskAlarm's title then time.
		DB_Operation.updateTaskAlarm(ctx, 9, "20:30", "练琴");
		assertEquals("20:30", DB_Operation.queryTaskAlarmReturnTime(ctx, 9));
		DB_Operation.deleteTaskAlarm(ctx, 9);
		assertEquals("", DB_Operation.queryTaskAlarmReturnTime(ctx, 9));
	}

	/** SpecToolsUtil.toMap gives TaskPictureActivity a raw map whose keys are the spids as text. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void theServersSpecialityMapReplacesTheLocalOne() {
		Map map = new HashMap<String, String>();
		map.put("12", "钢琴");
		map.put("15", "舞蹈");
		DB_Operation.update(ctx, map);
		assertEquals("钢琴", DB_Operation.querySpecBySpid(ctx, 12));
		map.remove("12");
		// The second update lacks key 12 and drops it, so the map replaces the stored one rather
		// than merging, and looking up the missing spid throws.
		DB_Operation.update(ctx, map);
		assertEquals("舞蹈", DB_Operation.querySpecBySpid(ctx, 15));
		try {
			DB_Operation.querySpecBySpid(ctx, 12);
			fail("HomeworkActivity and NotebookActivitry fall back to the course's type when the lookup throws");
		} catch (RuntimeException expected) {
		}
	}

	private List<String> lessons(int week) {
		List<String> list = new ArrayList<String>();
		for (Single_class sc : db.return_week_total_class(ctx, week, 7)) {
			// Each lesson of the week for key 7 becomes its number, its date from week and
			// weekday, and its start and finish times.
			list.add(sc.getClass_no() + " " + MyTimeUtil.getDateOfWeekAndDay(sc.getWeek_no(), sc.getWeek_day()) + " "
					+ sc.getClass_starttime() + "-" + sc.getClass_finishtime());
		}
		return list;
	}
}
