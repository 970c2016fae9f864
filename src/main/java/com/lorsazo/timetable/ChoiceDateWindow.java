/*
 * Full-screen date picker. On the first day change it builds a zero-padded "year.MM.dd" string and
 * converts it to a week number with MyTimeUtil.getWeeks. It then returns that number under "week"
 * with result code 1 and finishes.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.CalendarView;

import com.lorsazo.util.MyTimeUtil;

public class ChoiceDateWindow extends Activity {
	
	CalendarView myCalendarView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.datechoice_layout);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		myCalendarView = (CalendarView) findViewById(R.id.calendarView1);
		myCalendarView.setOnDateChangeListener(new DateChangeEvent());
	}
	 public class DateChangeEvent implements CalendarView.OnDateChangeListener{

		@Override
		public void onSelectedDayChange(CalendarView arg0, int year, int month, int day) {
			
			String str_month,str_day;
			// CalendarView months are zero-based
			str_month=(month+1) + "";
			str_day=day+"";
			// Pads month and day to two digits. For example, year y, month index 2 and day 5 give
			// "y.03.05".
			if(month+1<10)
			{
				str_month="0"+str_month;
			}
			if(day<10)
				str_day="0"+str_day;
			String day_choice=year+"."+str_month+"."+str_day;
			// getWeeks receives the dotted string, so the format built here must match what it
			// parses.
			int week=MyTimeUtil.getWeeks(day_choice);
			Intent intent =getIntent();
			intent.putExtra("week", week);
			// A result is set only on a day change. Leaving with back returns RESULT_CANCELED with
			// no "week" extra.
			setResult(1, intent);
			finish();
		}
		
	}

}
