/*
 * Runs the course form in one of two modes, chosen in onCreate: a new course seeded with the
 * tapped timetable slot, or an existing course loaded from the lesson in the "scc" extra. Pickers
 * for speciality, start week, place and class times open with request codes 4, 2, 3 and 1.
 * onActivityResult writes their answers into the shared fields, chiefly timeList. save sorts
 * timeList into Class_info's parallel arrays and checks the form; then, on a worker thread, it
 * posts the course and, on success, rewrites it in the local database.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddCourse;
import com.lorsazo.httpclient.Http_post_json_UpdateCourse;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.my.myclass.TimeAddClass;
import com.lorsazo.util.CheckClassTimeUtil;
import com.lorsazo.util.ListResetUtil;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.Network_State;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds an out-of-school course (name, speciality, start week, number of lessons, weekly class
 * times, place and cost) for the current child, or edits the course of the lesson "scc" when
 * START_ADDCOURSEACTIVITY is EDIT_START. The course goes to the server, then into the local
 * database with its lessons.
 */
public class AddCourseActivity extends Activity {
	/** In-school courses (AddClassXiaoneiActivity) have this type and no speciality, place or cost. */
	protected boolean inSchool = false;
	private EditText coursename_edittext, total_number_edittext, course_cost_edittext;
	private TextView class_type_textview, startweek_textview, where_conrse;
	private ListView every_week_number_listview;
	/**
	 * The weekly class times behind the list. List row i is entry i, which onActivityResult relies
	 * on through timePosition, and save sorts the list in place.
	 */
	private ArrayList<TimeAddClass> timeList = new ArrayList<TimeAddClass>();
	/** The class time being changed in AddClassTimeSetActivity. */
	private int timePosition;
	/**
	 * startWeek uses MyTimeUtil's week numbering. childid comes from MainActivity when adding and
	 * from the edited lesson when editing.
	 */
	private int startWeek, childid;
	/**
	 * An empty classType means no speciality has been chosen, which stops save. location stays
	 * null until a place is picked and is sent as null in that case.
	 */
	private String classType = "", location = null;
	/** The lesson whose course is edited; null when adding. */
	private Single_class scc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcourse_layout);
		// The layout has its own top bar (title, back and save), which initTopBar sets up.
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		// Must run first, because the in-school hiding and initCourse below use these views.
		initView();
		// The mode is read once and put back to adding, as only ShowClassActivity sets it.
		boolean edit = MyConstants.START_ADDCOURSEACTIVITY == MyConstants.EDIT_START;
		MyConstants.START_ADDCOURSEACTIVITY = MyConstants.ADD_START;
		// The subclass sets inSchool before it calls super.onCreate, so the flag is already in
		// place here.
		if (inSchool) {
			// Fixed here so that save's speciality check passes even though the picker is hidden.
			classType = "校内课";
			class_type_textview.setVisibility(View.GONE);
			where_conrse.setVisibility(View.GONE);
			course_cost_edittext.setVisibility(View.GONE);
		}
		if (edit) {
			// scc must be set before initCourse, which reads the course through it.
			scc = (Single_class) getIntent().getSerializableExtra("scc");
			initCourse();
		} else {
			// The tapped slot of the timetable (its column, Monday being 0) is the first class time.
			Intent intent = getIntent();
			childid = MainActivity.childid;
			// Missing extras fall back to week 0, hour 8 and column 0, so the seed time is Monday
			// 08:00 to 09:00.
			startWeek = intent.getIntExtra("weekno", 0);
			int hour = intent.getIntExtra("starttime", 8);
			// Column 4 (Friday) gives (4 + 1) % 7 = 5, and column 6 (Sunday) wraps to 0.
			timeList.add(new TimeAddClass(hour, 0, hour + 1, 0,
					MyTimeUtil.weekInt2String((intent.getIntExtra("weekday", 0) + 1) % 7)));
		}
		initTopBar(edit);
		// Both displays run after either branch has filled startWeek and timeList.
		showStartWeek();
		showTimes();
	}

	/**
	 * Fills the fields from the edited course. The course's per-week arrays as the database gives
	 * them start at index 1.
	 */
	private void initCourse() {
		// Taken from the lesson, so an edit stays with that lesson's child even if MainActivity
		// now shows another one.
		childid = scc.getChildid();
		Class_info ci = scc.getclassinfo(this, scc.getClass_id());
		coursename_edittext.setText(ci.getClass_name());
		classType = ci.getClass_type();
		class_type_textview.setText(typeName(this, classType));
		startWeek = ci.getClass_start_week();
		total_number_edittext.setText(String.valueOf(ci.getTimers_total()));
		// Runs from 1 to getTimers_oneweek() inclusive because index 0 of the database arrays is
		// an empty slot; a course with 2 weekly classes reads indexes 1 and 2.
		for (int i = 1; i <= ci.getTimers_oneweek(); i++) {
			// "09:30" gives 9 and 30; a time with no colon, such as "9", gives a single piece and
			// the minutes default to 0.
			String[] start = ci.getClass_starttime()[i].split(":");
			String[] stop = ci.getClass_finnishtime()[i].split(":");
			// The stored weekday number is turned back into its "周X" name, the form TimeAddClass
			// keeps.
			timeList.add(new TimeAddClass(Integer.parseInt(start[0]), start.length > 1 ? Integer.parseInt(start[1]) : 0,
					Integer.parseInt(stop[0]), stop.length > 1 ? Integer.parseInt(stop[1]) : 0,
					MyTimeUtil.weekInt2String(Integer.parseInt(ci.getClass_each_week()[i]))));
		}
		// Only a value containing "@" counts as a picked place; otherwise location stays null.
		if (ci.getLocation() != null && ci.getLocation().contains("@")) {
			location = ci.getLocation();
			where_conrse.setText(location.split("@")[0]);
		}
		course_cost_edittext.setText(ci.getMoneycost());
	}

	private void initView() {
		coursename_edittext = (EditText) findViewById(R.id.coursename_edittext);
		total_number_edittext = (EditText) findViewById(R.id.total_number_edittext);
		course_cost_edittext = (EditText) findViewById(R.id.course_cost_edittext);
		class_type_textview = (TextView) findViewById(R.id.class_type_textview);
		class_type_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 4 opens the speciality picker, which answers with result 3 and the
				// extras "spid" and "speciality".
				startActivityForResult(new Intent(AddCourseActivity.this, AddClassAddSpecialityActivity.class), 4);
			}
		});
		startweek_textview = (TextView) findViewById(R.id.startweek_textview);
		startweek_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 2 opens the start-week picker, which answers with result 1 and a "week"
				// extra.
				startActivityForResult(new Intent(AddCourseActivity.this, ChoiceDateWindow.class), 2);
			}
		});
		where_conrse = (TextView) findViewById(R.id.where_conrse);
		where_conrse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 3 opens the place picker, which answers with RESULT_OK and a "location"
				// extra.
				startActivityForResult(new Intent(AddCourseActivity.this, Setlocationactivity.class), 3);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.continue_add_time_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 1 with no extras, so the time screen adds new times and answers with
				// result 3.
				startActivityForResult(new Intent(AddCourseActivity.this, AddClassTimeSetActivity.class), 1);
			}
		});
		every_week_number_listview = (ListView) findViewById(R.id.every_week_number_listview);
		every_week_number_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A "weekday" extra opens AddClassTimeSetActivity on this one class time.
				timePosition = position;
				// timePosition, set just above, lets result 4 or 5 act on this same row.
				TimeAddClass time = timeList.get(position);
				Intent intent = new Intent(AddCourseActivity.this, AddClassTimeSetActivity.class);
				intent.putExtra("weekday", time.getWeek());
				intent.putExtra("starthour", time.getStartHour());
				intent.putExtra("startmin", time.getStartMin());
				intent.putExtra("stophour", time.getStopHour());
				intent.putExtra("stopmin", time.getStopMin());
				startActivityForResult(intent, 1);
			}
		});
	}

	public void initTopBar(boolean edit) {
		TextView title_textView = (TextView) findViewById(R.id.title);
		// When choosing the title, edit mode wins over in-school.
		title_textView.setText(edit ? "编辑课程" : inSchool ? "添加校内课" : "添加课外班");
		RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving; nothing is stored until save succeeds.
				finish();
			}
		});
		TextView right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("保存");
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void showStartWeek() {
		startweek_textview.setText(MyTimeUtil.getWeekFirstAndLastDay(MyTimeUtil.getDateOfWeekAndDay(startWeek, 3)));
	}

	private void showTimes() {
		List<Map<String, Object>> timeItems = new ArrayList<Map<String, Object>>();
		for (TimeAddClass time : timeList) {
			Map<String, Object> timeitem = new HashMap<String, Object>();
			timeitem.put("weekday", time.getWeek());
			timeitem.put("starttime", timeText(time.getStartHour(), time.getStartMin()));
			timeitem.put("stoptime", timeText(time.getStopHour(), time.getStopMin()));
			timeItems.add(timeitem);
		}
		every_week_number_listview.setAdapter(new SimpleAdapter(this, timeItems, R.layout.show_time_list_item,
				new String[] { "weekday", "starttime", "stoptime" },
				new int[] { R.id.show_textview_dayofweek, R.id.show_textview_time_start, R.id.show_textview_time_stop }));
		// Runs after each change to timeList; the adapter is rebuilt from scratch every time.
		ListResetUtil.reSetListViewHeight(every_week_number_listview);
	}

	/**
	 * A course type as shown: the name of the speciality whose id it holds, else the text itself
	 * ("校内课" or a name).
	 */
	public static String typeName(Context context, String classType) {
		// A type of "12" becomes the name stored for speciality 12. "校内课" makes Integer.valueOf
		// throw NumberFormatException and is returned unchanged, as is any text when the lookup
		// throws.
		try {
			return DB_Operation.querySpecBySpid(context, Integer.valueOf(classType));
		} catch (Exception e) {
			return classType;
		}
	}

	private static String timeText(int hour, int min) {
		// Both parts are zero-padded: (9, 5) gives "09:05", the form initCourse later splits on
		// ":".
		return String.format("%02d:%02d", hour, min);
	}

	/** The number of a "周X" weekday, as MyTimeUtil.weekInt2String names them. */
	private static int weekInt(String week) {
		// Tries 0 to 6 in turn and returns the first number whose name equals week, so with 0 as
		// Sunday, "周三" gives 3; text that matches no name returns 7.
		int day = 0;
		while (day < 7 && !MyTimeUtil.weekInt2String(day).equals(week)) {
			day++;
		}
		return day;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1 the list is refreshed after any result, including a cancel that changes
		// nothing.
		if (requestCode == 1) {
			// AddClassTimeSetActivity: 3 adds times, 4 changes the one opened, 5 deletes it.
			if (resultCode == 3) {
				// data is used directly, so the time screen must return "timelist" with results 3
				// and 4.
				ArrayList<TimeAddClass> added = data.getParcelableArrayListExtra("timelist");
				timeList.addAll(added);
			} else if (resultCode == 4) {
				ArrayList<TimeAddClass> changed = data.getParcelableArrayListExtra("timelist");
				// Only the first entry of the returned list is used; it replaces the row at
				// timePosition.
				timeList.set(timePosition, changed.get(0));
			} else if (resultCode == 5) {
				timeList.remove(timePosition);
			}
			showTimes();
		} else if (requestCode == 2 && resultCode == 1) {
			// Keeps the old week if the picker sends no "week" extra.
			startWeek = data.getIntExtra("week", startWeek);
			showStartWeek();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// "address@coordinates"; the address is shown.
			location = data.getStringExtra("location");
			where_conrse.setText(location.split("@")[0]);
		} else if (requestCode == 4 && resultCode == 3) {
			// The speciality id becomes classType as text, so 12 gives "12", which typeName later
			// resolves; a missing spid gives "0".
			classType = String.valueOf(data.getIntExtra("spid", 0));
			class_type_textview.setText(data.getStringExtra("speciality"));
		}
	}

	/**
	 * Checks the fields, then sends the course to the server and, once it is accepted, stores it
	 * with its lessons (an edited course replaces the old one) and closes.
	 */
	private void save() {
		// Trimmed, so a name made only of spaces counts as empty.
		final String name = coursename_edittext.getText().toString().trim();
		final int total;
		try {
			// An empty or non-numeric count stops the save here, before any other check.
			total = Integer.parseInt(total_number_edittext.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入课程总次数", 1500).show();
			return;
		}
		// Lessons are numbered in the order of the week's class times, so they go Monday to Sunday.
		Collections.sort(timeList, new Comparator<TimeAddClass>() {
			@Override
			public int compare(TimeAddClass a, TimeAddClass b) {
				// (day + 6) % 7 moves Sunday from 0 to 6 and Monday from 1 to 0, so Monday sorts
				// first. On the same day the start minutes decide, so 8:30 (510) comes before 9:00
				// (540).
				int days = (weekInt(a.getWeek()) + 6) % 7 - (weekInt(b.getWeek()) + 6) % 7;
				return days != 0 ? days : a.getStartHour() * 60 + a.getStartMin() - b.getStartHour() * 60 - b.getStartMin();
			}
		});
		// n becomes timers_oneweek, the number of weekly classes.
		final int n = timeList.size();
		// Filled from index 0, the layout a new Class_info uses, in the sorted order.
		final String[] days = new String[n], starts = new String[n], stops = new String[n];
		for (int i = 0; i < n; i++) {
			TimeAddClass time = timeList.get(i);
			// Stored as the weekday number in text, for example "3".
			days[i] = String.valueOf(weekInt(time.getWeek()));
			starts[i] = timeText(time.getStartHour(), time.getStartMin());
			stops[i] = timeText(time.getStopHour(), time.getStopMin());
		}
		// The checks run in this order and only the first failure is shown; the network is checked
		// last, just before sending.
		if (name.length() == 0) {
			Toast.makeText(this, "请输入课程名称", 1500).show();
		} else if (classType.length() == 0) {
			Toast.makeText(this, "请选择特长", 1500).show();
		} else if (total <= 0 || n == 0) {
			Toast.makeText(this, "请添加上课时间", 1500).show();
		} else if (new CheckClassTimeUtil(days, starts, stops).checkConflict()) {
			Toast.makeText(this, "上课时间有冲突", 1500).show();
		} else if (!Network_State.isConnect(this)) {
			Toast.makeText(this, "请检查网络！", 1500).show();
		} else {
			final String cost = course_cost_edittext.getText().toString();
			// The login account stored in preferences becomes the uid, or "" if none is stored.
			final String uid = getSharedPreferences("Remind_preference", MODE_PRIVATE).getString("loginPhoneNumber", "");
			// The request and the database writes run off the UI thread, and the screen is touched
			// only through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DB_Operation db = new DB_Operation();
					// The child's server id, looked up from the local childid.
					String cid = db.getsingle_child_info(AddCourseActivity.this, childid).getCid();
					// When editing, others already holds the course's server id; when adding, it
					// is "" until the server assigns one.
					Class_info ci = new Class_info(name, classType, startWeek, total, n, days, starts, stops,
							location, 0, cost, scc == null ? "" : scc.getCourseid(), childid);
					try {
						JSONObject json = scc == null ? Http_post_json_AddCourse.getjson(ci, uid, cid)
								: Http_post_json_UpdateCourse.getjson(ci, uid, cid, scc.getCourseid());
						// The reply's "result" holds JSON text that is parsed a second time. An
						// errorCode of "1" means success, and any other code falls through to the
						// failure message.
						JSONObject result = new JSONObject(json.getString("result"));
						if (result.getString("errorCode").equals("1")) {
							// A new course's server id comes back as the errorMessage.
							if (scc == null) {
								// Rebuilt because Class_info has no setter for others, which is
								// where the new server id goes.
								ci = new Class_info(name, classType, startWeek, total, n, days, starts, stops,
										location, 0, cost, result.getString("errorMessage"), childid);
							} else {
								// The old course and its lessons are deleted before the new
								// version is inserted, so the edit replaces the course instead of
								// adding a second one.
								db.delete_entire_class(AddCourseActivity.this, scc.getClass_id(), true);
							}
							db.insert_entire_class(AddCourseActivity.this, ci);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
							// Skips the failure message below.
							return;
						}
					} catch (Exception e) {
						// Network, JSON and database errors all end in the failure message below.
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddCourseActivity.this, "保存课程失败", 1500).show();
						}
					});
				}
			}).start();
		}
	}
}
