/*
 * Lets the user edit a single occurrence of a class: its date, start and stop time and, for most
 * class types, its location. A Single_class arrives in the intent extra "scc". onCreate finds the
 * views, reads that object, fills the views from it, then wires the top bar; updateIntent must run
 * after initView because it writes into the views initView found. The date and time pickers write
 * into the text views and into the hour and minute fields. On confirm, getDateClass copies the
 * text back into the Single_class, which is sent to the server on a background thread and written
 * to the local database, and the screen then closes.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_updatelesson;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.util.MyTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ClassThisEditActivity extends Activity {
	/**
	 * The occurrence being edited. It is read from the intent, updated in place by getDateClass
	 * and onActivityResult, and then saved.
	 */
	private Single_class scShow;
	TextView top_title;
	ImageView this_edit_cancel_btn;
	TextView this_edit_sure_btn;
	TextView this_edit_className_TextView;
	TextView this_edit_class_type_textview;
	TextView this_edit_classnumber_textview;
	TextView this_edit_class_date_textview;
	TextView this_edit_time_start_textview;
	TextView this_edit_time_stop_textview;
	TextView this_edit_local;
	TextView total_number_textview;
	private LinearLayout divider_edit_costandlocation, layout_edit_location;
	private TextView textview_edit_costandlocation;
	TextView startweek_textview;
	/**
	 * Parsed start hour and minute, kept in step with the start text view so the pickers can open
	 * at the shown time and compare start with stop.
	 */
	private int my_start_hour, my_start_min;
	private int my_stop_hour, my_stop_min;
	/**
	 * Week number and zero-based weekday, derived from the date text in getDateClass.
	 */
	int week, dayWeek;
    TextView classweeknumber_textview;
	/**
	 * Raw location from the last picker result, either "address@coordinates" or plain text. It
	 * stays null until a result arrives.
	 */
	private String location_tem;
	private Boolean timeBefore8 = false;
	
	
	/**
	 * Copies the edited time and date from the text views into scShow. It only ever sets timeBefore8
	 * to true, so the caller must reset it first. Note the check is on the hour being before 8.
	 */
	private void getDateClass() {
		if(my_start_hour < 8 || my_stop_hour < 8){
			timeBefore8 = true;
		}
		scShow.setClass_starttime(this_edit_time_start_textview.getText().toString());
		scShow.setClass_finishtime(this_edit_time_stop_textview.getText().toString());
		
		String dateStr = this_edit_class_date_textview.getText().toString();

		// The date text has the "yyyy.MM.dd" form that the date picker handler writes and
		// updateIntent fills.
		week = MyTimeUtil.getWeeks(dateStr);
		// 将字符串转换为Date类型
		Calendar c = Calendar.getInstance();
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy.MM.dd");
		Date date = null;
		try {
			date = myFormatter.parse(dateStr);// 将字符串转换为时间
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK counts Sunday as 1, so this gives Sunday 0, Monday 1 and so on up to
		// Saturday 6. If parsing failed, c still holds the current time.
		dayWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		scShow.setWeek_no(week);
		scShow.setWeek_day(dayWeek);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classthisedit_layout);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		getIntentData();
		updateIntent();
		initTopBar();
	}

	public void initTopBar() {
		

		this_edit_sure_btn = (TextView) findViewById(R.id.right_tx);
		this_edit_sure_btn.setOnClickListener(new BtnClickEvent());
		this_edit_cancel_btn = (ImageView) findViewById(R.id.left_ic);
		this_edit_cancel_btn.setOnClickListener(new BtnClickEvent());
		top_title = (TextView) findViewById(R.id.title);
		top_title.setText(R.string.editclassthistime);
	}

	private void updateIntent() {

		this_edit_className_TextView.setText(scShow.getClass_name());
		this_edit_class_type_textview.setText(AddCourseActivity.typeName(this, scShow.getClass_type()));
		this_edit_classnumber_textview.setText("第" + scShow.getClass_no() + "次");
		this_edit_class_date_textview.setText(MyTimeUtil.getDateOfWeekAndDay(
				scShow.getWeek_no(), scShow.getWeek_day()));
		// A time with no colon is taken as a whole hour, so "9" shows as "9:00" with hour 9 and
		// minute 0. A non-numeric part makes parseInt throw.
		String[] starttime = (scShow.getClass_starttime()).split(":");
		if (starttime.length > 1) {
			this_edit_time_start_textview.setText(scShow.getClass_starttime());
			my_start_hour = Integer.parseInt(starttime[0]);
			my_start_min = Integer.parseInt(starttime[1]);
		} else {
			this_edit_time_start_textview.setText(scShow.getClass_starttime()
					+ ":00");
			my_start_hour = Integer.parseInt(starttime[0]);
			my_start_min = 0;

		}
		String[] stoptime = (scShow.getClass_finishtime()).split(":");
		if (stoptime.length > 1) {
			this_edit_time_stop_textview.setText(scShow.getClass_finishtime());
			my_stop_hour = Integer.parseInt(stoptime[0]);
			my_stop_min = Integer.parseInt(stoptime[1]);
		} else {
			this_edit_time_stop_textview.setText(scShow.getClass_finishtime()
					+ ":00");
			my_stop_hour = Integer.parseInt(stoptime[0]);
			my_stop_min = 0;

		}

		// The literal text "null" counts as a missing location, and the prompt string is shown
		// instead.
		if (scShow.getLocation() == null || scShow.getLocation().equals("null") ) {
			String input_location = getString(R.string.input_location);
			this_edit_local.setText(input_location);
		} else {
			// Only the address before '@' is shown. The coordinates after it stay in scShow.
			String[] parts = new String(scShow.getLocation()).split("@");
			String address = parts[0];
			this_edit_local.setText(address);
		}
		// Gives the week within the course, counting the start week as 1, so week 10 with start
		// week 8 gives 3.
		int weeknumber = scShow.getWeek_no() - scShow.getclassinfo(getApplicationContext(), scShow.getClass_id()).getClass_start_week() + 1; 
		classweeknumber_textview.setText("第" + weeknumber + "周");
		Class_info cf = scShow.getclassinfo(getApplicationContext(), scShow.getClass_id());
		// Day index 3 picks a date inside the start week. From that date, the first and last day
		// of the week are shown.
		String dateStr = MyTimeUtil.getDateOfWeekAndDay(
                cf.getClass_start_week(), 3);
		startweek_textview.setText(MyTimeUtil.getWeekFirstAndLastDay(dateStr));
		total_number_textview.setText(String.valueOf(cf.getTimers_total()));
	}

	private void initView() {
		divider_edit_costandlocation = (LinearLayout) findViewById(R.id.divider_edit_costandlocation);
		layout_edit_location = (LinearLayout) findViewById(R.id.layout_edit_location);
		textview_edit_costandlocation = (TextView) findViewById(R.id.textview_edit_costandlocation);
		this_edit_className_TextView = (TextView) findViewById(R.id.thisedit_classnametextview);
		this_edit_class_type_textview = (TextView) findViewById(R.id.thisedit_class_type_textview);
		this_edit_classnumber_textview = (TextView) findViewById(R.id.thisedit_classnumber_textview);

		this_edit_class_date_textview = (TextView) findViewById(R.id.this_edit_textview_date);
		// The date and the two time views share BtnClickEvent, which tells them apart by identity.
		this_edit_class_date_textview.setOnClickListener(new BtnClickEvent());
		this_edit_time_start_textview = (TextView) findViewById(R.id.this_edit_textview_time_start);
		this_edit_time_start_textview.setOnClickListener(new BtnClickEvent());
		this_edit_time_stop_textview = (TextView) findViewById(R.id.this_edit_textview_time_stop);
		this_edit_time_stop_textview.setOnClickListener(new BtnClickEvent());
		this_edit_local = (TextView) findViewById(R.id.this_edit_textview_local);
		this_edit_local.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// location_tem is only set by a picker result. So the first visit, or one after a
				// result without a point, opens the picker empty, and later visits reopen it at the
				// last chosen point.
				if (location_tem == null || !location_tem.contains("@")) {
					Intent intent = new Intent(ClassThisEditActivity.this,
							Setlocationactivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				} else {
					// Splits "address@coordinates". y is the text between the first ':' and the
					// first ','. x is the text after the last ':'.
					String[] parts = new String(location_tem).split("@");
					String s_location = parts[1];
					String address = parts[0];
					String y_location = s_location.substring(
							s_location.indexOf(":") + 1, s_location.indexOf(","));
					String x_location = s_location.substring(s_location.lastIndexOf(":") + 1,
							s_location.length());
					Intent intent = new Intent(ClassThisEditActivity.this,
							Setlocationactivity.class);
					intent.putExtra("location", address);
					intent.putExtra("y", Double.valueOf(y_location));
					intent.putExtra("x", Double.valueOf(x_location));
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		total_number_textview = (TextView) findViewById(R.id.total_number_textview);
		classweeknumber_textview = (TextView) findViewById(R.id.classweeknumber_textview);
		startweek_textview = (TextView) findViewById(R.id.startweek_textview);
	}

	private void getIntentData() {
		// The "scc" extra is required; without it the next line throws.
		scShow = (Single_class) getIntent().getSerializableExtra("scc");
		// For this one class type the location row, its divider and its label are hidden, so the
		// location can't be edited.
		if (scShow.getClass_type().equals("校内课")) {
			divider_edit_costandlocation.setVisibility(View.GONE);
			layout_edit_location.setVisibility(View.GONE);
			textview_edit_costandlocation.setVisibility(View.GONE);

		}

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("33",requestCode + "  " + resultCode);
		// Only resultCode is checked, so an OK result from any request is handled as a location.
		// On RESULT_OK, data must not be null.
		switch (resultCode) {
		case RESULT_OK:
		    location_tem = data.getStringExtra("location");
		    String s = new String(location_tem);
		    // Only an "address@coordinates" value is stored in scShow. Plain text is shown but not
		    // saved. It is still kept in location_tem, so the next visit opens the picker empty.
		    if (s.contains("@")) {
		        String[] parts = s.split("@");
		        scShow.setLocation(s);
		        this_edit_local.setText(parts[0]);
		    } else {
		        this_edit_local.setText(s);
		    }
		
		    break;
		default:
			break;
		}
	}

	/**
	 * One listener serves the top bar buttons and the date and time views. It dispatches on which
	 * view was clicked.
	 */
	public class BtnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == this_edit_sure_btn) {
				// Reset here because getDateClass only ever sets the flag; a stale true would
				// block every later save.
				timeBefore8 = false;
				getDateClass();	
				if(timeBefore8){
					Toast.makeText(ClassThisEditActivity.this, "为保证孩子休息，请不要让上课时间早于8点！",
							1500).show();	
				}else{
					// The server update runs off the main thread. The local row is written there
					// only if the reply's "result" field holds JSON whose errorCode is "1".
					Thread updateLessonThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								JSONObject json = Http_post_json_updatelesson.getjson(scShow.getCourseid(),scShow.getClass_no() + "",scShow.getWeek_no()+ "",scShow.getWeek_day()+"",scShow.getLocation(),scShow.getClass_starttime(),scShow.getClass_finishtime());
								if(json != null){
									if(json.has("result")) {
										String result = json.getString("result");
										JSONObject jo = new JSONObject(result);
										String errorcode = jo.getString("errorCode");				
										if(errorcode.equals("1")){
											DB_Operation dbo = new DB_Operation();
											dbo.update_single_class(ClassThisEditActivity.this, scShow);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}	
							// The screen closes after the request ends, whatever its outcome. The
							// finish call is posted to the main thread.
							runOnUiThread(new Runnable() {
								public void run() {
									try{
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}	
								}
							});		
						}
					});
					updateLessonThread.start();	
					// This local write happens at once on the main thread, without waiting for the
					// server reply.
					DB_Operation dbo = new DB_Operation();
					dbo.update_single_class(ClassThisEditActivity.this, scShow);				
				}			
			} else if (v == this_edit_cancel_btn) {
				finish();
			} else if (v == this_edit_class_date_textview) {
				// The picker opens at the date currently shown.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
				Date date = null;
				try {
					date = format.parse(this_edit_class_date_textview.getText()
							.toString());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				c.setTime(date);

				DatePickerDialog dateDialog = new DatePickerDialog(
						ClassThisEditActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker dp, int year,
									int month, int dayofMonth) {
								// DatePicker months are zero-based, so month 2 becomes "03" and
								// day 5 becomes "05". The padding keeps the "yyyy.MM.dd" form that
								// getDateClass and this handler parse.
								String monthStr = month + 1 + "";
								String dayofMonthStr = dayofMonth + "";
								if (month + 1 < 10) {
									monthStr = "0" + (month + 1);
								}
								if (dayofMonth < 10) {
									dayofMonthStr = "0" + (dayofMonth);
								}
								this_edit_class_date_textview.setText(year + "."
										+ monthStr + "." + dayofMonthStr);
							}

						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						// Hides the soft keyboard when the dialog appears.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dateDialog.getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				dateDialog.show();
			} else if (v == this_edit_time_start_textview) {

				TimePickerDialog timeDialog = new TimePickerDialog(
						ClassThisEditActivity.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								String hourStr = hourOfDay + "";
								String minuteStr = minute + "";
								my_start_hour = hourOfDay;
								my_start_min = minute;
								if (hourOfDay < 10) {
									hourStr = "0" + hourStr;
								}
								if (minute < 10) {
									minuteStr = "0" + minuteStr;
								}
								this_edit_time_start_textview.setText(hourStr + ":"
										+ minuteStr);
								// If stop no longer falls after start, stop is moved to the next
								// whole hour. Minutes are compared in tens: start 14:30 with stop
								// 14:35 gives 3 <= 3, so stop becomes 15:00. A start in hour 23
								// wraps stop to 00:00.
								if (my_stop_hour < my_start_hour
										|| (my_stop_hour == my_start_hour && my_stop_min
												/ 10 <= my_start_min / 10)) {
									my_stop_hour = hourOfDay + 1;
									my_stop_min = 0;
									String hourStop = (hourOfDay + 1) + "";
									if (hourOfDay == 23) {
										my_stop_hour = 0;
										hourStop = my_stop_hour + "";
									}
									if (my_stop_hour < 10) {
										hourStop = "0" + hourStop;
									}
									String timeStop = hourStop + ":" + "00";
									this_edit_time_stop_textview
											.setText(timeStop);

								}

							}

						}, my_start_hour, my_start_min, true);
				timeDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(timeDialog.getWindow().getDecorView()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				timeDialog.show();
			} else if (v == this_edit_time_stop_textview) {

				TimePickerDialog timeDialog_stop = new TimePickerDialog(
						ClassThisEditActivity.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								String hourStr = hourOfDay + "";
								String minuteStr = minute + "";
								my_stop_hour = hourOfDay;
								my_stop_min = minute;
								if (hourOfDay < 10) {
									hourStr = "0" + hourStr;
								}
								if (minute < 10) {
									minuteStr = "0" + minuteStr;
								}
								this_edit_time_stop_textview.setText(hourStr + ":"
										+ minuteStr);
								// The same check from the other side: stop 09:05 with start 09:00
								// gives 0 <= 0, so start becomes 08:00. A stop in hour 0 wraps
								// start to 23:00.
								if (my_stop_hour < my_start_hour
										|| (my_stop_hour == my_start_hour && my_stop_min
												/ 10 <= my_start_min / 10)) {
									my_start_hour = hourOfDay - 1;
									my_start_min = 0;
									String hourStart = (hourOfDay - 1) + "";
									if (hourOfDay == 0) {
										my_start_hour = 23;
										hourStart = my_start_hour + "";
									}
									if (my_start_hour < 10) {
										hourStart = "0" + hourStart;
									}
									String timeStart = hourStart + ":" + "00";
									this_edit_time_start_textview
											.setText(timeStart);
								}
							}

						}, my_stop_hour, my_stop_min, true);
				timeDialog_stop.show();
			}
		}

	}
}
