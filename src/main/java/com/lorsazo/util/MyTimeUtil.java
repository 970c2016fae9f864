/*
 * Converts between calendar dates and the absolute week number by counting whole days from
 * FIRST_MONDAY. All parsing and formatting run in UTC, so each day is exactly DAY milliseconds;
 * local time only enters through today(), for unparsable input.
 */
package com.lorsazo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期和周的换算。
 * 周的编号是一个连续的绝对编号，不按年重新开始：一周从周一到周日，第 1 周是 2015 年 1 月 1 日所在的那一周
 * （2014.12.29 到 2015.01.04），以后每过一周加 1。课程的开始周、每节课的周都用这个编号。
 * 星期的编号同 Calendar.DAY_OF_WEEK - 1：0 为周日，1 为周一……6 为周六；周日是一周的最后一天。
 */
public class MyTimeUtil {
	private static final long DAY = 24L * 60 * 60 * 1000;
	/** 第 1 周的周一 */
	private static final long FIRST_MONDAY = parse("yyyy.MM.dd", "2014.12.29").getTime();
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * "yyyy.MM.dd" 这一天所在的周；无法解析时为本周
	 */
	public static int getWeeks(String date) {
		Date d = parse("yyyy.MM.dd", date);
		// floorDiv keeps dates before FIRST_MONDAY right: 9 days after it gives days 9 and week 2,
		// while 1 day before gives days -1, floorDiv(-1, 7) = -1 and week 0.
		long days = floorDiv((d == null ? today() : d.getTime()) - FIRST_MONDAY, DAY);
		return (int) floorDiv(days, 7) + 1;
	}

	/**
	 * 第 week 周的星期 day（0 为周日）是哪一天，"yyyy.MM.dd"
	 */
	public static String getDateOfWeekAndDay(int week, int day) {
		// (day + 6) % 7 turns Sunday = 0 into offset 6 and Monday = 1 into 0, so day 0 of week 1
		// is the Sunday six days after FIRST_MONDAY.
		return format("yyyy.MM.dd", monday(week) + ((day + 6) % 7) * DAY);
	}

	/**
	 * "yyyy.MM.dd" 这一天所在周的周一到周日，如 "2015.07.06-2015.07.12"
	 */
	public static String getWeekFirstAndLastDay(String date) {
		long monday = monday(getWeeks(date));
		return format("yyyy.MM.dd", monday) + "-" + format("yyyy.MM.dd", monday + 6 * DAY);
	}

	/**
	 * 星期的编号（0 为周日）换成 "周X"
	 */
	public static String weekInt2String(int day) {
		// day must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
		return WEEKDAYS[day];
	}

	/**
	 * "yyyy-MM-dd" 换成显示用的 "yyyy年M月d日 周X"；无法解析时原样返回
	 */
	public static String dateFormat(String date) {
		Date d = parse("yyyy-MM-dd", date);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(d);
		// The calendar uses UTC like the parser, so the weekday is that of the parsed date and is
		// not shifted by the local zone.
		return format("yyyy年M月d日", d.getTime()) + " " + WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 服务器的时间 "yyyy-MM-dd HH:mm:ss" 取出日期 "yyyy-MM-dd"
	 */
	public static String getDateByTime(String dateTime) {
		// Keeps the text before the first space after trimming; a string with no space comes back
		// whole.
		return dateTime.trim().split(" ")[0];
	}

	private static long monday(int week) {
		return FIRST_MONDAY + (week - 1) * 7L * DAY;
	}

	private static long floorDiv(long a, long b) {
		// Rounds toward minus infinity for a positive b: -1 and 7 give -1, where Java's / would
		// give 0.
		return a >= 0 ? a / b : -((-a + b - 1) / b);
	}

	private static long today() {
		long now = System.currentTimeMillis();
		// Adding the zone offset makes the UTC-based day count land on the local calendar day.
		return now + TimeZone.getDefault().getOffset(now);
	}

	// 日期都按 UTC 的零点计算，与时区和夏令时无关
	private static Date parse(String pattern, String text) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Non-lenient parsing rejects impossible values such as month 13, returning null instead
		// of rolling them over into the next year.
		f.setLenient(false);
		try {
			return f.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(String pattern, long time) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}
}
