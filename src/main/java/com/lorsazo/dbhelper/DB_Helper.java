/*
 * Defines the seven tables of timetable.db that DB_Operation reads and writes. SQLiteOpenHelper
 * calls onCreate only when the database file does not exist yet.
 */
package com.lorsazo.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：用户、孩子、课程及其展开的各节课、笔记、专业、任务提醒
 */
public class DB_Helper extends SQLiteOpenHelper {
	private static final String DB_NAME = "timetable.db";
	private static final int DB_VERSION = 1;

	public DB_Helper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user_info (id INTEGER PRIMARY KEY AUTOINCREMENT, phone_no TEXT, password TEXT,"
				+ " sex INTEGER, img_user_tx TEXT, name TEXT, location TEXT)");
		db.execSQL("CREATE TABLE child_info (id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, parent_id INTEGER,"
				+ " name TEXT, img_tx TEXT, sex INTEGER, level INTEGER, relaShipId INTEGER)");
		// 每周的上课日和时间按 "#a#b" 存放
		db.execSQL("CREATE TABLE class_info (id INTEGER PRIMARY KEY AUTOINCREMENT, class_name TEXT, class_type TEXT,"
				+ " class_start_week INTEGER, timers_total INTEGER, timers_oneweek INTEGER, class_each_week TEXT,"
				+ " class_starttime TEXT, class_finnishtime TEXT, location TEXT, moneycost TEXT, others TEXT,"
				+ " childid INTEGER)");
		// One row per lesson occurrence, produced by expanding a class_info row. class_id points
		// back to that row, and courseid holds the course's server id.
		db.execSQL("CREATE TABLE single_class (id INTEGER PRIMARY KEY AUTOINCREMENT, class_id INTEGER,"
				+ " class_name TEXT, class_type TEXT, class_no INTEGER, week_no INTEGER, week_day INTEGER,"
				+ " class_starttime TEXT, class_finishtime TEXT, location TEXT, childid INTEGER, courseid TEXT)");
		// Each note has nine image slots: img1..img9, followed by img1_y..img9_y. Readers access
		// them by column name.
		StringBuilder note = new StringBuilder("CREATE TABLE note_info (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " lessonid INTEGER, img_no INTEGER, notetext TEXT");
		for (int i = 1; i <= 9; i++) {
			note.append(", img" + i + " TEXT");
		}
		for (int i = 1; i <= 9; i++) {
			note.append(", img" + i + "_y TEXT");
		}
		note.append(", insert_time TEXT, others TEXT, extra1 TEXT, extra2 TEXT, extra_int INTEGER, childid INTEGER)");
		db.execSQL(note.toString());
		// These keys are the server's ids rather than AUTOINCREMENT, so a replace-on-conflict
		// insert with the same id overwrites the old row.
		db.execSQL("CREATE TABLE speciality (spid INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE task_alarm (taskId INTEGER PRIMARY KEY, taskName TEXT, time TEXT, state INTEGER)");
	}

	/**
	 * Does nothing; while DB_VERSION stays 1 it is never called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
