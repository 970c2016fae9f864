/*
 * Every read and write of the local database goes through open(), which keeps one DB_Helper for
 * the application context and returns its writable database. Private mappers turn cursors into
 * model objects and close the cursor in a finally block. A course is stored twice: its class_info
 * row keeps the weekly schedule as "#"-joined strings, and insert_entire_class expands it into one
 * single_class row per lesson, which notes then point to by lessonid. Deleting a class works
 * across these tables. Writes that span several rows or tables run inside a transaction, so a
 * failure part way leaves the old data.
 */
package com.lorsazo.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.my.myclass.User_info;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 本地数据库的全部读写。每个方法都从传入的 Context 打开数据库，界面线程和后台线程都可以调用
 */
public class DB_Operation {
	/**
	 * Created lazily by open() and rebuilt only when the application context changes;
	 * helperContext is compared by identity.
	 */
	private static DB_Helper helper;
	private static Context helperContext;

	/** 整个程序共用一个打开的数据库（换了 Application 时重新打开） */
	private static synchronized SQLiteDatabase open(Context context) {
		// Uses the application context, so calls from different activities share one helper and no
		// Activity is kept alive by the static field. Because the method is synchronized, two
		// threads cannot each build a helper.
		Context app = context.getApplicationContext();
		if (helper == null || helperContext != app) {
			helper = new DB_Helper(app);
			helperContext = app;
		}
		// Callers never close the returned database; the helper keeps it open and returns the same
		// instance on repeated calls.
		return helper.getWritableDatabase();
	}

	// ---------------------------------------------------------------- 用户

	/**
	 * 按登录账号（手机号或第三方 id）查用户，没有时返回 null
	 */
	public User_info get_user_info(Context context, String phoneNo) {
		// If several rows share a login, ORDER BY id makes the oldest one win.
		return firstUser(open(context).rawQuery(
				"SELECT * FROM user_info WHERE phone_no=? ORDER BY id", new String[] { phoneNo }));
	}

	/**
	 * 按本地 id 查用户，没有时返回 null
	 */
	public User_info get_user_info_1(Context context, int userId) {
		return firstUser(open(context).rawQuery("SELECT * FROM user_info WHERE id=?",
				new String[] { String.valueOf(userId) }));
	}

	public void insert_user(Context context, User_info user) {
		// The id is assigned by AUTOINCREMENT; lastuser reads it back afterwards.
		open(context).insert("user_info", null, userValues(user));
	}

	/**
	 * 按 id 更新用户（手机号也可能是新的）
	 */
	public void update_user(Context context, User_info user) {
		open(context).update("user_info", userValues(user), "id=?",
				new String[] { String.valueOf(user.getId()) });
	}

	/**
	 * 最后插入的用户的 id
	 */
	public int lastuser(Context context) {
		// An aggregate always yields exactly one row, so moveToFirst succeeds even on an empty
		// table; the 0 fallback only covers a cursor with no rows.
		Cursor c = open(context).rawQuery("SELECT max(id) FROM user_info", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private static ContentValues userValues(User_info user) {
		ContentValues v = new ContentValues();
		v.put("phone_no", user.getPhone_no());
		v.put("password", user.getPassword());
		v.put("sex", user.getSex());
		v.put("img_user_tx", user.getImg_user_tx());
		v.put("name", user.getName());
		v.put("location", user.getlocation());
		return v;
	}

	private static User_info firstUser(Cursor c) {
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// getColumnIndexOrThrow throws if the column is missing, so a schema mismatch fails
			// loudly instead of reading the wrong column.
			return new User_info(c.getInt(c.getColumnIndexOrThrow("id")), str(c, "phone_no"),
					str(c, "password"), c.getInt(c.getColumnIndexOrThrow("sex")), str(c, "img_user_tx"),
					str(c, "name"), str(c, "location"));
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- 孩子

	/**
	 * 用户的全部孩子，按添加的先后；没有时是空表
	 */
	public ArrayList<Child_info> getchild_info(Context context, int parentUserId) {
		return children(open(context).rawQuery("SELECT * FROM child_info WHERE parent_id=? ORDER BY id",
				new String[] { String.valueOf(parentUserId) }));
	}

	/**
	 * 按本地 id 查孩子，没有时返回 null
	 */
	public Child_info getsingle_child_info(Context context, int childId) {
		ArrayList<Child_info> list = children(open(context).rawQuery("SELECT * FROM child_info WHERE id=?",
				new String[] { String.valueOf(childId) }));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 插入孩子，本地 id 自动生成
	 */
	public void insert_child(Context context, Child_info child) {
		// cid and parent_id are set only on insert; update_child reuses childValues without them,
		// so those two fields never change.
		ContentValues v = childValues(child);
		v.put("cid", child.getCid());
		v.put("parent_id", child.getParent_id());
		open(context).insert("child_info", null, v);
	}

	/**
	 * 按服务器的 cid 更新孩子
	 */
	public void update_child(Context context, Child_info child) {
		// Matches on the server cid, not the local id, so a child without a cid cannot be updated
		// this way.
		open(context).update("child_info", childValues(child), "cid=?", new String[] { child.getCid() });
	}

	private static ContentValues childValues(Child_info child) {
		ContentValues v = new ContentValues();
		v.put("name", child.getName());
		v.put("img_tx", child.getImg_tx());
		v.put("sex", child.getSex());
		v.put("level", child.getLevel());
		v.put("relaShipId", child.getRelaShipId());
		return v;
	}

	private static ArrayList<Child_info> children(Cursor c) {
		ArrayList<Child_info> list = new ArrayList<Child_info>();
		try {
			while (c.moveToNext()) {
				list.add(new Child_info(c.getInt(c.getColumnIndexOrThrow("id")), str(c, "cid"),
						c.getInt(c.getColumnIndexOrThrow("parent_id")), str(c, "name"),
						str(c, "img_tx") == null ? "" : str(c, "img_tx"),// 界面用 equals("") 判断有无头像
						c.getInt(c.getColumnIndexOrThrow("sex")), c.getInt(c.getColumnIndexOrThrow("level")),
						c.getInt(c.getColumnIndexOrThrow("relaShipId"))));
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- 课程和各节课

	/**
	 * 孩子的全部课程。每周的数组在下标 0 有一个空位，从下标 1 开始
	 */
	public ArrayList<Class_info> return_total_class(Context context, int childId) {
		return classes(open(context).rawQuery("SELECT * FROM class_info WHERE childid=? ORDER BY id",
				new String[] { String.valueOf(childId) }));
	}

	/**
	 * 按本地 id 查课程，没有时返回 null
	 */
	public Class_info get_class_info(Context context, int classId) {
		ArrayList<Class_info> list = classes(open(context).rawQuery("SELECT * FROM class_info WHERE id=?",
				new String[] { String.valueOf(classId) }));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 孩子在某一周（MyTimeUtil.getWeeks 的编号）的各节课
	 */
	public ArrayList<Single_class> return_week_total_class(Context context, int week, int childId) {
		// Sorted by class_no so the week's lessons come back in occurrence order.
		return lessons(open(context).rawQuery(
				"SELECT * FROM single_class WHERE week_no=? AND childid=? ORDER BY class_no",
				new String[] { String.valueOf(week), String.valueOf(childId) }));
	}

	/**
	 * 按本地 id 查一节课，没有时返回 null
	 */
	public Single_class get_single_class(Context context, int lessonId) {
		ArrayList<Single_class> list = lessons(open(context).rawQuery("SELECT * FROM single_class WHERE id=?",
				new String[] { String.valueOf(lessonId) }));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 已存的课程的本地 id，没有时返回 -1
	 */
	public int check_class_id(Context context, String courseId, int childId, String name) {
		// The others column holds the server course id, the same value that insert_entire_class
		// copies into single_class.courseid.
		return firstInt(open(context).rawQuery(
				"SELECT id FROM class_info WHERE others=? AND childid=? AND class_name=? ORDER BY id",
				new String[] { courseId, String.valueOf(childId), name }));
	}

	/**
	 * 服务器课程的第 classNo 节课的本地 id，没有时返回 -1
	 */
	public int check_lesson_id(Context context, String courseId, int classNo) {
		return firstInt(open(context).rawQuery("SELECT id FROM single_class WHERE courseid=? AND class_no=?",
				new String[] { courseId, String.valueOf(classNo) }));
	}

	/**
	 * 存入课程，并展开成各节课：从开始周起，每周按数组中上课时间的顺序，依次编为第 1..timers_total 次课。
	 * 课程的数组从下标 0 开始
	 */
	public void insert_entire_class(Context context, Class_info ci) {
		SQLiteDatabase db = open(context);
		int perWeek = ci.getTimers_oneweek();
		ContentValues v = new ContentValues();
		v.put("class_name", ci.getClass_name());
		v.put("class_type", ci.getClass_type());
		v.put("class_start_week", ci.getClass_start_week());
		v.put("timers_total", ci.getTimers_total());
		v.put("timers_oneweek", perWeek);
		// Only the first perWeek entries are stored. Days {"1","3"} become "#1#3", which split
		// reads back as ["", "1", "3"], so arrays read from the table are one longer and shifted
		// by one compared with the arrays written here.
		v.put("class_each_week", join(ci.getClass_each_week(), perWeek));
		v.put("class_starttime", join(ci.getClass_starttime(), perWeek));
		v.put("class_finnishtime", join(ci.getClass_finnishtime(), perWeek));
		v.put("location", ci.getLocation());
		v.put("moneycost", ci.getMoneycost());
		v.put("others", ci.getOthers());
		v.put("childid", ci.getChildid());
		// Wraps the class row and all its lessons in one transaction, so they appear together or
		// not at all.
		db.beginTransaction();
		try {
			long classId = db.insert("class_info", null, v);
			// The perWeek > 0 check prevents the division by zero in k % perWeek and k / perWeek;
			// with 0 per week, no lessons are made.
			for (int k = 0; perWeek > 0 && k < ci.getTimers_total(); k++) {
				// With 2 per week, 5 in total and start week 3: k = 0..4 gives slots 0,1,0,1,0,
				// weeks 3,3,4,4,5 and class_no 1..5.
				int slot = k % perWeek;
				ContentValues l = new ContentValues();
				l.put("class_id", classId);
				l.put("class_name", ci.getClass_name());
				l.put("class_type", ci.getClass_type());
				l.put("class_no", k + 1);
				l.put("week_no", ci.getClass_start_week() + k / perWeek);
				// A day string that is not a number throws NumberFormatException before
				// setTransactionSuccessful, so endTransaction rolls back the class row as well.
				l.put("week_day", Integer.parseInt(ci.getClass_each_week()[slot].trim()));
				l.put("class_starttime", ci.getClass_starttime()[slot]);
				l.put("class_finishtime", ci.getClass_finnishtime()[slot]);
				l.put("location", ci.getLocation());
				l.put("childid", ci.getChildid());
				// Copying the server id here is what lets check_lesson_id and the
				// courseId/timeRank methods find single lessons later.
				l.put("courseid", ci.getOthers());
				db.insert("single_class", null, l);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除课程和它的各节课；withNotes 为 true 时也删除这些课的笔记
	 */
	public void delete_entire_class(Context context, int classId, boolean withNotes) {
		SQLiteDatabase db = open(context);
		String[] id = { String.valueOf(classId) };
		db.beginTransaction();
		try {
			// Notes go first because their subquery reads the single_class rows that the next
			// statement deletes.
			if (withNotes) {
				db.delete("note_info", "lessonid IN (SELECT id FROM single_class WHERE class_id=?)", id);
			}
			db.delete("single_class", "class_id=?", id);
			db.delete("class_info", "id=?", id);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除一节课；withNote 为 true 时也删除它的笔记
	 */
	public void delete_single_class(Context context, Single_class sc, boolean withNote) {
		String[] id = { String.valueOf(sc.getId()) };
		if (withNote) {
			// The note is deleted before the lesson; these two deletes are not wrapped in a
			// transaction.
			open(context).delete("note_info", "lessonid=?", id);
		}
		open(context).delete("single_class", "id=?", id);
	}

	/**
	 * 删除服务器课程的第 timeRank 节课
	 */
	public void delete_single_class(Context context, String courseId, int timeRank) {
		// Touches only the lesson row; any note on it stays.
		open(context).delete("single_class", "courseid=? AND class_no=?",
				new String[] { courseId, String.valueOf(timeRank) });
	}

	/**
	 * 按 id 更新一节课的周、星期、时间和地点
	 */
	public void update_single_class(Context context, Single_class sc) {
		// Changes only week, weekday, place and times; class_no, class_id and the course ids stay.
		open(context).update("single_class", lessonChange(sc.getWeek_no(), sc.getWeek_day(), sc.getLocation(),
				sc.getClass_starttime(), sc.getClass_finishtime()), "id=?", new String[] { String.valueOf(sc.getId()) });
	}

	/**
	 * 把服务器上对第 timeRank 节课的改动写入本地
	 */
	public void update_single_class(Context context, String courseId, int timeRank, int weekRank,
			int courseDay, String classPlace, String startTime, String endTime) {
		open(context).update("single_class", lessonChange(weekRank, courseDay, classPlace, startTime, endTime),
				"courseid=? AND class_no=?", new String[] { courseId, String.valueOf(timeRank) });
	}

	/**
	 * 退出登录时清空本地的课程、各节课和笔记
	 */
	public void deleteallClass(Context context) {
		// Clears only the course, lesson and note tables; users, children, specialities and task
		// alarms stay.
		SQLiteDatabase db = open(context);
		db.delete("class_info", null, null);
		db.delete("single_class", null, null);
		db.delete("note_info", null, null);
	}

	private static ContentValues lessonChange(int week, int day, String location, String start, String end) {
		ContentValues v = new ContentValues();
		v.put("week_no", week);
		v.put("week_day", day);
		v.put("location", location);
		v.put("class_starttime", start);
		v.put("class_finishtime", end);
		return v;
	}

	private static ArrayList<Class_info> classes(Cursor c) {
		ArrayList<Class_info> list = new ArrayList<Class_info>();
		try {
			while (c.moveToNext()) {
				// The three schedule arrays come from split, so each has the empty slot at index
				// 0.
				list.add(new Class_info(str(c, "class_name"), str(c, "class_type"),
						c.getInt(c.getColumnIndexOrThrow("class_start_week")),
						c.getInt(c.getColumnIndexOrThrow("timers_total")),
						c.getInt(c.getColumnIndexOrThrow("timers_oneweek")), split(str(c, "class_each_week")),
						split(str(c, "class_starttime")), split(str(c, "class_finnishtime")), str(c, "location"),
						c.getInt(c.getColumnIndexOrThrow("id")), str(c, "moneycost"), str(c, "others"),
						c.getInt(c.getColumnIndexOrThrow("childid"))));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ArrayList<Single_class> lessons(Cursor c) {
		ArrayList<Single_class> list = new ArrayList<Single_class>();
		try {
			while (c.moveToNext()) {
				list.add(new Single_class(c.getInt(c.getColumnIndexOrThrow("id")),
						c.getInt(c.getColumnIndexOrThrow("class_id")), str(c, "class_name"), str(c, "class_type"),
						c.getInt(c.getColumnIndexOrThrow("class_no")), c.getInt(c.getColumnIndexOrThrow("week_no")),
						c.getInt(c.getColumnIndexOrThrow("week_day")), str(c, "class_starttime"),
						str(c, "class_finishtime"), str(c, "location"), c.getInt(c.getColumnIndexOrThrow("childid")),
						str(c, "courseid"), str(c, "courseid")));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 前 n 项存成 "#a#b"，读出时按 "#" 拆开，下标 0 是空位
	 */
	private static String join(String[] values, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('#').append(values[i]);
		}
		return sb.toString();
	}

	private static String[] split(String stored) {
		// The -1 limit keeps trailing empty strings, so "#1#" gives ["", "1", ""]; null or ""
		// gives a one-element [""].
		return (stored == null ? "" : stored).split("#", -1);
	}

	// ---------------------------------------------------------------- 笔记

	/**
	 * 存入笔记：已有同一服务器 noteId（没有 noteId 时为同一节课）的笔记就更新它
	 */
	public void insertorupdatenote(Context context, Note_info note) {
		SQLiteDatabase db = open(context);
		ContentValues v = new ContentValues();
		v.put("lessonid", note.getLessonid());
		v.put("img_no", note.getImg_no());
		v.put("notetext", note.getNotetext());
		// All nine slot pairs are written every time; missing entries become "", so a shorter
		// image list clears the old later slots.
		for (int i = 0; i < 9; i++) {
			v.put("img" + (i + 1), item(note.getImg_list(), i));
			v.put("img" + (i + 1) + "_y", item(note.getImg_list_y(), i));
		}
		v.put("insert_time", note.getInsert_time());
		v.put("others", note.getOthers());
		v.put("extra1", note.getExtra1());
		v.put("extra2", note.getExtra2());
		v.put("extra_int", note.getExtra_int());
		v.put("childid", note.getChildid());
		// A non-empty others value (the server note id) is the match key; without it, the note is
		// matched by lesson. The update and the fallback insert share one transaction.
		boolean byNoteId = note.getOthers() != null && note.getOthers().length() > 0;
		String where = byNoteId ? "others=?" : "lessonid=?";
		String[] args = { byNoteId ? note.getOthers() : String.valueOf(note.getLessonid()) };
		db.beginTransaction();
		try {
			// update returns the number of rows changed; 0 means no note matched, so a new row is
			// inserted.
			if (db.update("note_info", v, where, args) == 0) {
				db.insert("note_info", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 孩子的笔记，从第 offset 条起取 count 条，最新的在前
	 */
	public ArrayList<Note_info> select_top_notes(Context context, int offset, int count, int childId) {
		// The limit string is SQLite's "offset,count" form: offset 10 with count 10 gives "10,10",
		// the 11th to 20th notes. insert_time is compared as text, and id breaks ties.
		return notes(open(context).query("note_info", null, "childid=?", new String[] { String.valueOf(childId) },
				null, null, "insert_time DESC, id DESC", offset + "," + count));
	}

	/**
	 * 一节课的笔记，没有时返回 null
	 */
	public Note_info get_lesson_note(Context context, int lessonId) {
		// If a lesson has several notes, the oldest is returned.
		ArrayList<Note_info> list = notes(open(context).rawQuery(
				"SELECT * FROM note_info WHERE lessonid=? ORDER BY id", new String[] { String.valueOf(lessonId) }));
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete_note(Context context, int noteId) {
		open(context).delete("note_info", "id=?", new String[] { String.valueOf(noteId) });
	}

	private static String item(ArrayList<String> list, int i) {
		// A null list, an index past its end, or a null entry all give "".
		return list != null && i < list.size() && list.get(i) != null ? list.get(i) : "";
	}

	private static ArrayList<Note_info> notes(Cursor c) {
		ArrayList<Note_info> list = new ArrayList<Note_info>();
		try {
			while (c.moveToNext()) {
				list.add(new Note_info(c.getInt(c.getColumnIndexOrThrow("id")),
						c.getInt(c.getColumnIndexOrThrow("lessonid")), c.getInt(c.getColumnIndexOrThrow("img_no")),
						str(c, "notetext"), str(c, "img1"), str(c, "img2"), str(c, "img3"), str(c, "img4"),
						str(c, "img5"), str(c, "img6"), str(c, "img7"), str(c, "img8"), str(c, "img9"),
						str(c, "img1_y"), str(c, "img2_y"), str(c, "img3_y"), str(c, "img4_y"), str(c, "img5_y"),
						str(c, "img6_y"), str(c, "img7_y"), str(c, "img8_y"), str(c, "img9_y"),
						str(c, "insert_time"), str(c, "others"), str(c, "extra1"), str(c, "extra2"),
						c.getInt(c.getColumnIndexOrThrow("extra_int")), c.getInt(c.getColumnIndexOrThrow("childid"))));
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- 专业

	/**
	 * 用服务器的 spid → 名称 表替换本地的专业表。SpecToolsUtil 给的表的键是字符串
	 */
	public static void update(Context context, Map<?, ?> specMap) {
		// A null map leaves the current table untouched.
		if (specMap == null) {
			return;
		}
		SQLiteDatabase db = open(context);
		db.beginTransaction();
		try {
			// The old rows are deleted inside the same transaction as the inserts, so a key that
			// fails to parse rolls back and keeps the previous table.
			db.delete("speciality", null, null);
			for (Map.Entry<?, ?> e : specMap.entrySet()) {
				ContentValues v = new ContentValues();
				// Keys pass through String.valueOf and trim, so both Integer and String keys work;
				// " 12" becomes 12.
				v.put("spid", Integer.parseInt(String.valueOf(e.getKey()).trim()));
				v.put("name", String.valueOf(e.getValue()));
				db.insert("speciality", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 专业名称；没有这个 spid 时抛出异常（调用者改用课程的类型文字）
	 */
	public static String querySpecBySpid(Context context, int spid) {
		Cursor c = open(context).rawQuery("SELECT name FROM speciality WHERE spid=?",
				new String[] { String.valueOf(spid) });
		try {
			if (!c.moveToFirst()) {
				throw new NoSuchElementException("no speciality " + spid);
			}
			return c.getString(0);
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- 任务提醒

	/**
	 * 任务的提醒时间 "H:M"，没有提醒时返回 ""
	 */
	public static String queryTaskAlarmReturnTime(Context context, int taskId) {
		Cursor c = open(context).rawQuery("SELECT time FROM task_alarm WHERE taskId=?",
				new String[] { String.valueOf(taskId) });
		try {
			// A row whose time column is NULL also gives "".
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public static boolean queryTaskAlarm(Context context, int taskId) {
		// firstInt returns -1 when no row exists, so this is true exactly when an alarm row exists
		// for the task.
		return firstInt(open(context).rawQuery("SELECT taskId FROM task_alarm WHERE taskId=?",
				new String[] { String.valueOf(taskId) })) != -1;
	}

	public static void updateTaskAlarm(Context context, int taskId, String time, String taskName) {
		ContentValues v = new ContentValues();
		v.put("time", time);
		v.put("taskName", taskName);
		// Leaves state as it is; if there is no row for the task, nothing is written.
		open(context).update("task_alarm", v, "taskId=?", new String[] { String.valueOf(taskId) });
	}

	public static void addTaskAlarm(Context context, int taskId, String taskName, String time, int state) {
		ContentValues v = new ContentValues();
		v.put("taskId", taskId);
		v.put("taskName", taskName);
		v.put("time", time);
		v.put("state", state);
		// Because taskId is the primary key, adding a task that is already present replaces the
		// whole row, state included.
		open(context).insertWithOnConflict("task_alarm", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void deleteTaskAlarm(Context context, int taskId) {
		open(context).delete("task_alarm", "taskId=?", new String[] { String.valueOf(taskId) });
	}

	// ----------------------------------------------------------------

	private static String str(Cursor c, String column) {
		// Returns null for a NULL value and throws if the column is not in the cursor.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/** 第一行第一列的整数，没有行时返回 -1 */
	private static int firstInt(Cursor c) {
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}
}
