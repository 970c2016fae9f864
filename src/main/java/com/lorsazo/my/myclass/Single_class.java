/*
 * Describes one dated lesson: the course it belongs to, its week and weekday, and its start and
 * finish times. It is Serializable so it can travel in an Intent, as AddCourseActivity reads it
 * from the "scc" extra. Week, weekday, times and location have setters, so one lesson can be moved
 * without touching its course.
 */
package com.lorsazo.my.myclass;

import android.content.Context;

import com.lorsazo.dbhelper.DB_Operation;

import java.io.Serializable;

/**
 * 一节课：课程系列（Class_info）展开后的一次课
 */
@SuppressWarnings("serial")
public class Single_class implements Serializable {
	private int id;
	private int class_id;// 所属课程的本地 id
	private String class_name;
	private String class_type;
	private int class_no;// 第几次课，从 1 起（服务器的 timeRank）
	private int week_no;// 所在的周（MyTimeUtil.getWeeks 的编号）
	/**
	 * This is not the timetable column. AddCourseActivity turns column 0 (Monday) into (0 + 1) % 7
	 * = 1, and column 6 into 0.
	 */
	private int week_day;// 0 为周日，1 为周一……6 为周六
	private String class_starttime;// "HH:mm"
	private String class_finishtime;
	private String location;
	private int childid;
	/**
	 * Used when editing, to tell the server which course to update.
	 */
	private String courseid;// 服务器上的 courseId
	private String others;

	public Single_class(int id, int class_id, String class_name,
			String class_type, int class_no, int week_no, int week_day,
			String class_starttime, String class_finishtime, String location,
			int childid, String courseid, String others) {
		this.id = id;
		this.class_id = class_id;
		this.class_name = class_name;
		this.class_type = class_type;
		this.class_no = class_no;
		this.week_no = week_no;
		this.week_day = week_day;
		this.class_starttime = class_starttime;
		this.class_finishtime = class_finishtime;
		this.location = location;
		this.childid = childid;
		this.courseid = courseid;
		this.others = others;
	}

	/**
	 * 从数据库读出这节课所属的课程
	 */
	public Class_info getclassinfo(Context context, int classId) {
		// Queries the database on every call and caches nothing; AddCourseActivity passes
		// getClass_id().
		return new DB_Operation().get_class_info(context, classId);
	}

	public int getId() {
		return id;
	}

	public int getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getClass_type() {
		return class_type;
	}

	public int getClass_no() {
		return class_no;
	}

	public int getWeek_no() {
		return week_no;
	}

	public void setWeek_no(int week_no) {
		this.week_no = week_no;
	}

	public int getWeek_day() {
		return week_day;
	}

	public void setWeek_day(int week_day) {
		this.week_day = week_day;
	}

	public String getClass_starttime() {
		return class_starttime;
	}

	public void setClass_starttime(String class_starttime) {
		this.class_starttime = class_starttime;
	}

	public String getClass_finishtime() {
		return class_finishtime;
	}

	public void setClass_finishtime(String class_finishtime) {
		this.class_finishtime = class_finishtime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getChildid() {
		return childid;
	}

	public String getCourseid() {
		return courseid;
	}

	public String getOthers() {
		return others;
	}
}
