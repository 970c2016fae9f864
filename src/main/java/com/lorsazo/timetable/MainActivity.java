package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_getbackground_small_bigfile;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * The weekly timetable of the current child: the week's lessons in a grid of hours by weekdays.
 * A lesson opens its details, an empty cell adds a course at that slot. It also holds the current
 * child that other screens read.
 */
public class MainActivity extends Activity {
	/** The user's city, for the place suggestions. */
	public static String city;
	/** Set when a child was added or edited, so the children are read again. */
	public static boolean childChange = false;
	/** Position of the current child among the user's children. */
	public static int child_index = 0;
	/** Local id and server id of the current child. */
	public static int childid;
	public static String cid;
	/** Number of children, and the local and server ids of the first two. */
	public static int child_all;
	public static int childid1, childid2;
	public static String cid1, cid2;
	/** Set when the screen was opened right after a login. */
	public static boolean login_flag = false;

	/** The columns, Monday to Sunday, in the numbering of Single_class.getWeek_day(). */
	private static final int[] DAYS = { 1, 2, 3, 4, 5, 6, 0 };
	private static final int FIRST_HOUR = 8, LAST_HOUR = 22;

	private int week;
	private TextView tv_calendar;
	private TableLayout timetable_table;
	private ImageView background_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, layout_main);
		}
		login_flag = getIntent().hasExtra("login");
		week = MyTimeUtil.getWeeks(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
		initChild();
		initTopBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (childChange) {
			childChange = false;
			initChild();
		}
		// Courses and lessons may have changed in the screens opened from here.
		showWeek();
		showBackground();
	}

	/**
	 * Reads the user's children and makes the one at child_index the current child.
	 */
	private void initChild() {
		SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", MODE_PRIVATE);
		String loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "");
		DB_Operation db = new DB_Operation();
		User_info user = db.get_user_info(this, loginPhoneNumber);
		city = user.getlocation();
		ArrayList<Child_info> children = db.getchild_info(this, user.getId());
		child_all = children.size();
		if (child_index >= child_all) {
			child_index = 0;
		}
		childid = children.get(child_index).getId();
		cid = children.get(child_index).getCid();
		childid1 = children.get(0).getId();
		cid1 = children.get(0).getCid();
		if (child_all >= 2) {
			childid2 = children.get(1).getId();
			cid2 = children.get(1).getCid();
		}
	}

	public void initTopBar() {
		TextView title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText("课表");
		RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right_textview = (TextView) findViewById(R.id.right_tx);
		right_textview.setText("背景");
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ChangeBackgroundActivity.class));
			}
		});
	}

	private void initView() {
		timetable_table = (TableLayout) findViewById(R.id.timetable_table);
		background_image = (ImageView) findViewById(R.id.background_image);
		tv_calendar = (TextView) findViewById(R.id.tv_calendar);
		tv_calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ChoiceDateWindow answers with result 1 and the chosen date's week.
				startActivityForResult(new Intent(MainActivity.this, ChoiceDateWindow.class), 1);
			}
		});
		Button last_week = (Button) findViewById(R.id.last_week);
		last_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				week--;
				showWeek();
			}
		});
		Button next_week = (Button) findViewById(R.id.next_week);
		next_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				week++;
				showWeek();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onResume shows the week right after this.
		if (resultCode == 1) {
			week = data.getIntExtra("week", week);
		}
	}

	/**
	 * Fills the grid with the current child's lessons of the shown week. A lesson sits in the row
	 * of its start hour; those outside the grid's hours sit in its first or last row.
	 */
	private void showWeek() {
		tv_calendar.setText(MyTimeUtil.getWeekFirstAndLastDay(MyTimeUtil.getDateOfWeekAndDay(week, 3)));
		ArrayList<Single_class> lessons = new DB_Operation().return_week_total_class(this, week, childid);
		timetable_table.removeAllViews();
		TableRow head = new TableRow(this);
		head.addView(newCell(""));
		for (int d = 0; d < DAYS.length; d++) {
			head.addView(newCell(MyTimeUtil.weekInt2String(DAYS[d])));
		}
		timetable_table.addView(head);
		for (int hour = FIRST_HOUR; hour <= LAST_HOUR; hour++) {
			TableRow row = new TableRow(this);
			row.addView(newCell(hour + ":00"));
			for (int d = 0; d < DAYS.length; d++) {
				TextView cell = newCell("");
				Single_class first = null;
				for (Single_class sc : lessons) {
					int start = Integer.parseInt(sc.getClass_starttime().split(":")[0]);
					if (sc.getWeek_day() == DAYS[d] && Math.min(Math.max(start, FIRST_HOUR), LAST_HOUR) == hour) {
						if (first == null) {
							first = sc;
							cell.setBackgroundColor(0xCC61B8AD);
							cell.setTextColor(0xFFFFFFFF);
						} else {
							cell.append("\n");
						}
						cell.append(sc.getClass_name());
					}
				}
				cell.setOnClickListener(new CellClickEvent(d, hour, first));
				row.addView(cell);
			}
			timetable_table.addView(row);
		}
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(this);
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		cell.setTextSize(12);
		cell.setTextColor(0xFF383A3C);
		return cell;
	}

	/**
	 * Shows the background chosen in ChangeBackgroundActivity. Position 0 is the local picture; the
	 * others are the server's pictures in the order that screen lists them.
	 */
	private void showBackground() {
		final int background = getSharedPreferences("Remind_preference", MODE_PRIVATE).getInt("background", 0);
		if (background == 0) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.background0_suolue, background_image);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray images = Http_post_json_getbackground_small_bigfile.getimage();
					final String image = images.get(background - 1).toString();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageLoader.getInstance().displayImage(image, background_image);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * A lesson's cell opens the lesson; an empty cell adds a course there. The weekday passed on is
	 * the column, Monday being 0.
	 */
	public class CellClickEvent implements View.OnClickListener {
		private int weekday, starttime;
		private Single_class sc;

		public CellClickEvent(int weekday, int starttime, Single_class sc) {
			this.weekday = weekday;
			this.starttime = starttime;
			this.sc = sc;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			if (sc != null) {
				intent = new Intent(MainActivity.this, ShowClassActivity.class);
				intent.putExtra("sc", sc);
			} else {
				intent = new Intent(MainActivity.this, AddClassDialogActivity.class);
				intent.putExtra("weekno", week);
				intent.putExtra("weekday", weekday);
				intent.putExtra("starttime", starttime);
			}
			startActivity(intent);
		}
	}
}
