/*
 * Carries one course series between the add screen, the server requests and the local database.
 * Its weekly schedule is kept in three parallel arrays indexed together: entry i of
 * class_each_week, class_starttime and class_finnishtime describes one weekly class. Nothing is
 * copied, because the getters return the stored arrays, so changing one of them changes this
 * object.
 */
package com.lorsazo.my.myclass;

import java.io.Serializable;

/**
 * 一门课程（一个系列）。每周的上课日、开始和结束时间是三个平行数组：
 * 新建的对象从下标 0 开始；从数据库读出的对象在下标 0 放一个空位，从下标 1 开始。
 * 上课日用 Single_class 的星期编号：0 为周日，1 为周一……6 为周六。
 */
@SuppressWarnings("serial")
public class Class_info implements Serializable {
	private String class_name;
	private String class_type;// "校内课"、专业 id（数字串）或专业名称
	private int class_start_week;// 第一节课所在的周（MyTimeUtil.getWeeks 的编号）
	private int timers_total;// 总课时数
	/**
	 * The count of used array entries. Three weekly classes fill indexes 0 to 2 in a new object,
	 * and indexes 1 to 3 in a database copy.
	 */
	private int timers_oneweek;// 每周上课次数
	/**
	 * Weekday numbers as text, for example "1" for Monday; the two arrays beside it hold "HH:mm"
	 * times such as "09:05".
	 */
	private String[] class_each_week;
	private String[] class_starttime;
	private String[] class_finnishtime;
	private String location;// "地址@坐标"
	private int id;// 本地 id
	/**
	 * The cost exactly as typed in the form, not parsed into a number.
	 */
	private String moneycost;
	private String others;// 服务器上的 courseId
	private int childid;

	public Class_info(String class_name, String class_type,
			int class_start_week, int timers_total, int timers_oneweek,
			String[] class_each_week, String[] class_starttime,
			String[] class_finnishtime, String location, int id,
			String moneycost, String others, int childid) {
		this.class_name = class_name;
		this.class_type = class_type;
		this.class_start_week = class_start_week;
		this.timers_total = timers_total;
		this.timers_oneweek = timers_oneweek;
		this.class_each_week = class_each_week;
		this.class_starttime = class_starttime;
		this.class_finnishtime = class_finnishtime;
		this.location = location;
		this.id = id;
		this.moneycost = moneycost;
		this.others = others;
		this.childid = childid;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getClass_type() {
		return class_type;
	}

	public int getClass_start_week() {
		return class_start_week;
	}

	public int getTimers_total() {
		return timers_total;
	}

	public int getTimers_oneweek() {
		return timers_oneweek;
	}

	public String[] getClass_each_week() {
		return class_each_week;
	}

	public String[] getClass_starttime() {
		return class_starttime;
	}

	public String[] getClass_finnishtime() {
		return class_finnishtime;
	}

	public String getLocation() {
		return location;
	}

	public String getMoneycost() {
		return moneycost;
	}

	public String getOthers() {
		return others;
	}

	public int getChildid() {
		return childid;
	}
}
