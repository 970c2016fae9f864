/*
 * Checks MyTimeUtil's week arithmetic: weeks run Monday to Sunday and keep counting across a year
 * end, a date turned into a week number and weekday comes back unchanged, and the weekday and date
 * labels are as shown.
 */
package com.lorsazo.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class MyTimeUtilTest {

	@Test
	public void weeksRunFromMondayToSundayAndCountOnOverTheNewYear() {
		// That Monday's week ends on 2016.01.03, so both dates share a number, while the next
		// Monday adds one and the Sunday before subtracts one.
		int week = MyTimeUtil.getWeeks("2015.12.28");// 周一
		assertEquals(week, MyTimeUtil.getWeeks("2016.01.03"));
		assertEquals(week + 1, MyTimeUtil.getWeeks("2016.01.04"));
		assertEquals(week - 1, MyTimeUtil.getWeeks("2015.12.27"));
		// Any weekday of the week, here 3, maps to that week's Monday-to-Sunday span.
		assertEquals("2015.12.28-2016.01.03",
				MyTimeUtil.getWeekFirstAndLastDay(MyTimeUtil.getDateOfWeekAndDay(week, 3)));
	}

	/** ClassThisEditActivity and AlarmReceiver store a date as getWeeks and DAY_OF_WEEK - 1; the timetable turns it back. */
	@Test
	public void aDateComesBackFromItsWeekAndWeekday() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse("2015.12.28"));
		for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_YEAR, 1)) {
			String date = format.format(c.getTime());
			// Calendar numbers Sunday as 1, so subtracting 1 gives 1 to 6 for Monday to Saturday
			// and 0 for Sunday, the values weekInt2String reads.
			int day = c.get(Calendar.DAY_OF_WEEK) - 1;
			assertEquals(date, MyTimeUtil.getDateOfWeekAndDay(MyTimeUtil.getWeeks(date), day));
		}
		assertEquals("周日", MyTimeUtil.weekInt2String(0));
		assertEquals("周一", MyTimeUtil.weekInt2String(1));
		assertEquals("2015年6月1日 周一", MyTimeUtil.dateFormat(MyTimeUtil.getDateByTime("2015-06-01 10:00:00")));
	}
}
