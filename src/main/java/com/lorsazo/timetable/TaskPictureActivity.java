/*
 * Shows the logged-in user's first child as a task board: name, avatar, level, a grid of
 * specialities with task counts, an award total, and one task card per day for seven days starting
 * today. onCreate runs initCourse, then initTopBar, then checkRferch. When the activity was opened
 * with a "login" extra, initCourse first copies the child's courses and lesson changes from the
 * server into the local database on background threads. checkRferch binds the views with initView
 * and loads them with initData, or shows a no-network panel with a retry button. initData fills
 * the header at once and runs two worker threads, each posting its result back to the UI thread.
 * onResume reloads when MyConstants.TaskReferch has been set elsewhere.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.AsyncBitmapLoader;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_getlessoninfo;
import com.lorsazo.httpclient.Http_post_json_searchcourse;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.MyGridView;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.util.CircleImageView;
import com.lorsazo.util.ListResetUtil;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Network_State;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPictureActivity extends Activity {
	/**
	 * Children of the logged-in user, read from the local database; every use reads element 0, so
	 * the user needs at least one child.
	 */
	private List<Child_info> child_list;
	ImageView imageview_finish_image;
	RelativeLayout layout_task_finishall;
	private TextView title_textView;
	CircleImageView touxiang_show_image;
	private RelativeLayout left_imageview;
	private TextView right_textview;
	MyGridView task_speciality_show_grid;
	ListView task_ext_listview;
	TextView tast_level_textview;
	TextView task_all_speciality_textview;
	SpeialityShowAdapter mySpeialityShowAdapter;
	TaskOutAdapter myTaskOutAdapter;
	/**
	 * Maps a weekday, 1 for Monday to 7 for Sunday, to that day's tasks; initData replaces it on
	 * each load.
	 */
	Map<Integer, ArrayList<TaskListItem>> myTaskListMap;
	TextView result_number;
	View result_image;
	/**
	 * Unit text appended to the award count; chosen by the child's sex when the award count is
	 * first shown.
	 */
	private String result_unit;
	ScrollView task_picture_scrollview;
	RelativeLayout task_nonetwork_layout;
	Button task_nonetwork_refer_btn;
	/**
	 * Only ever set to true, so after one connected load onResume reloads directly instead of
	 * checking the network again.
	 */
	private boolean haveNetwork = false;

	/**
	 * Award count written by worker threads and read inside runnables they post to the UI thread.
	 */
	int result_Int_number = 0;
	ArrayMap<String, String> myMap = new ArrayMap<String, String>();

	/**
	 * Replaced by initData's speciality thread; TaskInsideAdapter also reads it to turn a task's
	 * speciality id into a name.
	 */
	private List<SpecialityInfo> allSpecialityInfoList = new ArrayList<SpecialityInfo>();
	List<TaskInsideAdapter> myTaskInsideAdapterList = new ArrayList<TaskPictureActivity.TaskInsideAdapter>();

	/**
	 * Number of tasks across all seven day cards, counted while they are built; zero trims the
	 * board to a single empty card.
	 */
	int haveTask = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_picture_layout);
		DB_Operation db = new DB_Operation();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"Remind_preference", Activity.MODE_PRIVATE);
		String loginPhoneNumber = mySharedPreferences.getString(
				"loginPhoneNumber", "");
		// The user id is looked up by the phone number stored at login (default empty string) and
		// kept in a shared constant for other screens.
		MyConstants.USER_ID = (db.get_user_info(this, loginPhoneNumber)).getId();
		child_list = new ArrayList<Child_info>();
		child_list = db.getchild_info(this, MyConstants.USER_ID);
		task_picture_scrollview = (ScrollView) findViewById(R.id.task_picture_scrollview);
		task_nonetwork_layout = (RelativeLayout) findViewById(R.id.task_nonetwork_layout);
		task_nonetwork_refer_btn = (Button) findViewById(R.id.task_nonetwork_refer_btn);
		task_nonetwork_refer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkRferch();
			}
		});
		// The status bar helper is applied only on API level 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			FrameLayout layout_main = (FrameLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(TaskPictureActivity.this, layout_main);
		}
		initCourse();
		// Records that a login has happened so later launches can see it.
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("haslogin", true);
		editor.commit();
		// initTopBar must run before checkRferch, because checkRferch sets the visibility of
		// right_textview, which only initTopBar assigns.
		initTopBar();
		checkRferch();
	}

	/**
	 * Also the retry button's handler. With a connection it shows the add-task button, binds views
	 * with initView before initData (which writes to those views), and swaps the no-network panel
	 * for the scroll view. Both branches clear TaskReferch so onResume does not start another
	 * reload.
	 */
	public void checkRferch() {
		if (Network_State.isConnect(this)) {
			haveNetwork = true;
			right_textview.setVisibility(View.VISIBLE);
			this.initView();
			task_nonetwork_layout.setVisibility(View.GONE);
			task_picture_scrollview.setVisibility(View.VISIBLE);
			this.initData();
			MyConstants.TaskReferch = false;
		} else {
			MyConstants.TaskReferch = false;
			task_picture_scrollview.setVisibility(View.GONE);
			task_nonetwork_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs only when the launching intent carries a "login" extra. The child list is read on the
	 * calling thread, then two threads start. The first syncs each child's courses into the
	 * database; the second refreshes the first child's speciality ids.
	 */
	private void initCourse() {
		final DB_Operation db = new DB_Operation();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"Remind_preference", Activity.MODE_PRIVATE);
		final String loginPhoneNumber = mySharedPreferences.getString(
				"loginPhoneNumber", "1");
		final ArrayList<Child_info> Child_al = db.getchild_info(
				TaskPictureActivity.this,
				db.get_user_info(TaskPictureActivity.this, loginPhoneNumber)
						.getId());
		Intent intent = getIntent();
		if (intent.hasExtra("login")) {
			// For each child, fetches its courses by phone number and child cid, stores each
			// course locally, then applies that course's lesson-level changes from a second
			// request.
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject json;
					DB_Operation db = new DB_Operation();
					for (int i = 0; i < Child_al.size(); i++) {
						try {
							json = Http_post_json_searchcourse.getjson(
									loginPhoneNumber, Child_al.get(i).getCid());
							// A null response or one without a "result" key skips this child;
							// nothing else happens for it.
							if (json == null) {

							} else{
								if (!json.has("result")) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								} else {
									String result = json.getString("result");
									JSONArray courses_array = new JSONArray(
											result);
									for (int course_int = 0; course_int < courses_array
											.length(); course_int++) {
										JSONObject jsonObject_course = courses_array
												.getJSONObject(course_int);
										String totalTimes = jsonObject_course
												.getString("totalTimes");
										String courseCost = jsonObject_course
												.getString("courseCost");
										String courseId = jsonObject_course
												.getString("courseId");
										@SuppressWarnings("unused")
										String child_cid = jsonObject_course
												.getString("cid");
										String category = jsonObject_course
												.getString("category");
										String timesPerWeek = jsonObject_course
												.getString("timesPerWeek");
										String startWeek = jsonObject_course
												.getString("startWeek");
										String name = jsonObject_course
												.getString("name");
										String coursePlace = jsonObject_course
												.getString("coursePlace");
										String timeInfoList = jsonObject_course
												.getString("timeInfoList");
										JSONArray timeInfoList_array = new JSONArray(
												timeInfoList);
										// Three parallel arrays indexed by time slot: with two
										// entries in timeInfoList, dayArray[1], startArray[1] and
										// endArray[1] together describe the second slot.
										String[] dayArray = new String[timeInfoList_array
												.length()];
										String[] startArray = new String[timeInfoList_array
												.length()];
										String[] endArray = new String[timeInfoList_array
												.length()];
										for (int timeInfoList_int = 0; timeInfoList_int < timeInfoList_array
												.length(); timeInfoList_int++) {
											JSONObject jsonObject_timeInfoList = timeInfoList_array
													.getJSONObject(timeInfoList_int);
											String courseDay = jsonObject_timeInfoList
													.getString("courseDay");
											String startTime = jsonObject_timeInfoList
													.getString("startTime");
											String endTime = jsonObject_timeInfoList
													.getString("endTime");
											dayArray[timeInfoList_int] = courseDay;
											startArray[timeInfoList_int] = startTime;
											endArray[timeInfoList_int] = endTime;
										}
										Class_info ci = new Class_info(
												name,
												category,
												Integer.valueOf(startWeek),
												Integer.valueOf(totalTimes),
												Integer.valueOf(timesPerWeek),
												dayArray, startArray, endArray,
												coursePlace, 0, courseCost,
												courseId, Child_al.get(i)
														.getId());
										// check_class_id returns -1 when no local class matches
										// this course id, child id and name. Otherwise the stored
										// class is deleted and re-inserted, so the server's
										// version replaces it.
										int class_id = db.check_class_id(
												TaskPictureActivity.this,
												courseId, Child_al.get(i)
														.getId(), name);
										if (class_id == -1) {
											db.insert_entire_class(
													TaskPictureActivity.this,
													ci);
										} else {
											db.delete_entire_class(
													TaskPictureActivity.this,
													class_id, true);
											db.insert_entire_class(
													TaskPictureActivity.this,
													ci);
										}

										JSONObject json_update_lesson = Http_post_json_getlessoninfo
												.getjson(courseId);
										if (json_update_lesson == null) {
										} else
											if (!json_update_lesson
													.has("result")) {
										} else {
											String result_lesson = json_update_lesson
													.getString("result");
											// 如果有这门课
											if (result_lesson.equals("[]")) {

											} else {
												JSONArray courses_array_lesson = new JSONArray(
														result_lesson);
												for (int lesson_int = 0; lesson_int < courses_array_lesson
														.length(); lesson_int++) {
													JSONObject jsonObject_lesson = courses_array_lesson
															.getJSONObject(lesson_int);
													String state = jsonObject_lesson
															.getString("state");
													// Lesson state "1" removes one lesson, found by
													// course id and timeRank; state "2" rewrites that
													// lesson's week, day, place and times. Any other
													// state is ignored.
													if (state.equals("1")) {
														db.delete_single_class(
																TaskPictureActivity.this,
																jsonObject_lesson
																		.getString("courseId"),
																Integer.parseInt(jsonObject_lesson
																		.getString("timeRank")));
													}
													if (state.equals("2")) {
														String weekRank = jsonObject_lesson
																.getString("weekRank");
														String courseDay = jsonObject_lesson
																.getString("courseDay");
														String classPlace = jsonObject_lesson
																.getString("classPlace");
														String startTime = jsonObject_lesson
																.getString("startTime");
														String endTime = jsonObject_lesson
																.getString("endTime");
														db.update_single_class(
																TaskPictureActivity.this,
																jsonObject_lesson
																		.getString("courseId"),
																Integer.parseInt(jsonObject_lesson
																		.getString("timeRank")),
																Integer.parseInt(weekRank),
																Integer.parseInt(courseDay),
																classPlace,
																startTime,
																endTime);
													}
												}
											}
										}

									}
								}
							}
						} catch (Exception e) {
							e.toString();
						}
					}
				}
			}).start();
			new Thread(new Runnable() {
				@Override
				public void run() {
					//特长初始化启动线程
					Map<Integer, String> specMap;
					try {
						// Only the first child's cid is used; it must parse as an integer, or the
						// NumberFormatException is caught and printed.
						specMap = SpecToolsUtil.getSpecialityId(Integer.valueOf(Child_al.get(0).getCid()), true);
						DB_Operation.update(TaskPictureActivity.this, specMap);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * Resets the task counters, reloads the user and child, fills the header, and creates fresh
	 * adapters. It then starts one thread for specialities and the award count, and one for the
	 * day cards. Results from a thread are applied only if its adapter is still the current one.
	 */
	private void initData() {
		haveTask = 0;
		myTaskListMap = new HashMap<Integer, ArrayList<TaskListItem>>();
		DB_Operation db = new DB_Operation();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"Remind_preference", Activity.MODE_PRIVATE);
		final String loginPhoneNumber = mySharedPreferences.getString(
				"loginPhoneNumber", "");
		MyConstants.USER_ID = (db.get_user_info(this, loginPhoneNumber)).getId();
		child_list = new ArrayList<Child_info>();
		child_list = db.getchild_info(this, MyConstants.USER_ID);
		if (title_textView == null) {
			title_textView = (TextView) findViewById(R.id.title);
		}
		title_textView.setText(child_list.get(0).getName());
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		loader.execute(touxiang_show_image, child_list.get(0).getImg_tx(), this);
		// The child's level is used as an index into R.array.level, so it must fall within that
		// array.
		String[] levels = getResources().getStringArray(R.array.level);
		tast_level_textview.setText(levels[child_list.get(0).getLevel()]);
		mySpeialityShowAdapter = new SpeialityShowAdapter(TaskPictureActivity.this);
		myTaskOutAdapter = new TaskOutAdapter(TaskPictureActivity.this);
		// This load's adapters: once a later load has replaced them, this load's results are dropped.
		final SpeialityShowAdapter specAdapter = mySpeialityShowAdapter;
		final TaskOutAdapter outAdapter = myTaskOutAdapter;
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"Remind_preference", Activity.MODE_PRIVATE);
				String loginPhoneNumber = mySharedPreferences.getString(
						"loginPhoneNumber", "1");
				DB_Operation db = new DB_Operation();
				try {
					// Specialities and the award count are both fetched for the first child's cid,
					// each on the worker thread.
					allSpecialityInfoList = SpecToolsUtil
							.getSpeciality(
									Integer.valueOf(db
											.getchild_info(
													TaskPictureActivity.this,
													db.get_user_info(
															TaskPictureActivity.this,
															loginPhoneNumber)
															.getId())
											.get(0).getCid()), 1);
					result_Int_number = TaskToolsUtil.getAwardNum(Integer
							.valueOf(db
									.getchild_info(
											TaskPictureActivity.this,
											db.get_user_info(
													TaskPictureActivity.this,
													loginPhoneNumber).getId())
									.get(0).getCid()));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (specAdapter != mySpeialityShowAdapter) {
								return;
							}
							if (allSpecialityInfoList != null) {
								// Items are added in reverse order: a fetched list A, B, C shows
								// as C, B, A in the grid.
								for (int i = 0; i < allSpecialityInfoList.size(); i++) {
									mySpeialityShowAdapter
											.addItem(allSpecialityInfoList
													.get(allSpecialityInfoList
															.size() - 1 - i));
								}
								task_speciality_show_grid
										.setAdapter(mySpeialityShowAdapter);
								mySpeialityShowAdapter.notifyDataSetChanged();
							}
							// Sex 0 shows the girl picture with the flower unit text; any other
							// value shows the boy picture with the medal unit text.
							if (child_list.get(0).getSex() == 0) {
								result_image
										.setBackgroundResource(R.drawable.finish_girl);
								result_unit = "朵小红花";
							} else {
								result_image
										.setBackgroundResource(R.drawable.finish_boy);
								result_unit = "枚勋章";
							}
							result_number.setText(result_Int_number
									+ result_unit);
						}
					});
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The new, still empty card adapter is attached at once; the UI-thread runnable below
		// replaces it with the filled one.
		task_ext_listview.setAdapter(myTaskOutAdapter);
		task_ext_listview.setFocusable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"Remind_preference", Activity.MODE_PRIVATE);
				String loginPhoneNumber = mySharedPreferences.getString(
						"loginPhoneNumber", "1");
				DB_Operation db = new DB_Operation();
				try {
					// The cards are built into an adapter of their own, which the UI thread then
					// attaches; the attached one is never changed off the UI thread.
					final TaskOutAdapter cards = new TaskOutAdapter(TaskPictureActivity.this);
					myTaskInsideAdapterList.clear();
					myTaskListMap = TaskToolsUtil
							.queryEveryDayTask(Integer.valueOf(db
									.getchild_info(
											TaskPictureActivity.this,
											db.get_user_info(
													TaskPictureActivity.this,
													loginPhoneNumber).getId())
									.get(0).getCid()));
					TaskInsideAdapter addTaskInsideAdapter;
					List<TaskListItem> addTaskListItems;
					int j;
					Calendar myCalendar = Calendar.getInstance();
					// Example of the conversion: Wednesday gives DAY_OF_WEEK 4, so weekDay becomes
					// 3; Sunday gives 1, which becomes 7.
					int weekDay = myCalendar.get(Calendar.DAY_OF_WEEK);//当前时间在形式上是周几
					int i = 1;
					//日历以周日为1，这里换算成周一为1、周日为7
					if (weekDay == 1) {
						weekDay = 7;
					} else {
						weekDay--;
					}
					int item = 1;
					// The first loop covers today through Sunday and the second covers Monday
					// through yesterday, so there are always seven cards starting today. With
					// weekDay 3, days 3 to 7 give five cards and days 1 to 2 give two. myCalendar
					// advances one day per card, so each weekday label matches its card.
					for(i = weekDay; i < 8 ; i++) {
						// Each day from 1 to 7 needs an entry in the map. A missing one throws a
						// NullPointerException, which the catch below swallows, and no cards are
						// attached.
						addTaskListItems = myTaskListMap.get(i);
						addTaskInsideAdapter = new TaskInsideAdapter(TaskPictureActivity.this, i);
						for (j = 0; j < addTaskListItems.size(); j++) {
							addTaskInsideAdapter.addItem(addTaskListItems.get(j));
							haveTask++;
						}
						String week = "今天任务卡";
						switch (myCalendar.get(Calendar.DAY_OF_WEEK)) {
							case 1:
								week = "周日";
								break;
							case 2:
								week = "周一";
								break;
							case 3:
								week = "周二";
								break;
							case 4:
								week = "周三";
								break;
							case 5:
								week = "周四";
								break;
							case 6:
								week = "周五";
								break;
							case 7:
								week = "周六";
								break;
						}
						// The first card is labelled as today's card and the second as tomorrow;
						// later cards keep the weekday name from the switch.
						if (item == 1) {
							week = "今天任务卡";
						} else if (item == 2) {
							week = "明天";
						}
						cards.addItem(week, addTaskInsideAdapter);
						myCalendar.add(Calendar.DATE, 1);
						item++;
						// This empties the list stored in the map after its items were copied into
						// the day's adapter; the adapter keeps the items.
						addTaskListItems.clear();
					}
					for (i = 1; i < weekDay; i++) {
						//i是天数 j是任务数
						addTaskListItems = myTaskListMap.get(i);
						addTaskInsideAdapter = new TaskInsideAdapter(TaskPictureActivity.this, i);
						for (j = 0; j < addTaskListItems.size(); j++) {
							//j是任务数
							addTaskInsideAdapter.addItem(addTaskListItems.get(j));
							haveTask++;
						}
						myTaskInsideAdapterList.add(addTaskInsideAdapter);
						String week = "今天任务卡";
						switch (myCalendar.get(Calendar.DAY_OF_WEEK)) {
							case 1:
								week = "周日";
								break;
							case 2:
								week = "周一";
								break;
							case 3:
								week = "周二";
								break;
							case 4:
								week = "周三";
								break;
							case 5:
								week = "周四";
								break;
							case 6:
								week = "周五";
								break;
							case 7:
								week = "周六";
								break;
						}
						if (item == 1) {
							week = "今天任务卡";
						} else if (item == 2) {
							week = "明天";
						}
						cards.addItem(week, addTaskInsideAdapter);
						myCalendar.add(Calendar.DATE, 1);
						item++;
						addTaskListItems.clear();
					}
					// With no tasks at all, six of the seven cards are removed, leaving only
					// today's card. Because haveTask is 0, that card shows the no-task layout.
					if (haveTask == 0) {
						for (i = 1; i < 7; i++) {
							cards.deleteLastOne();
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (outAdapter != myTaskOutAdapter) {
								return;
							}
							// The adapter built on the worker thread becomes current here, on the
							// UI thread, together with its task count.
							myTaskOutAdapter = cards;
							task_ext_listview.setAdapter(myTaskOutAdapter);
							myTaskOutAdapter.setHaveTask(haveTask);
							myTaskOutAdapter.notifyDataSetChanged();
							myTaskInsideAdapterList.clear();
							ListResetUtil.reSetListViewHeight(task_ext_listview);
							// The page returns to the top once the cards are in place.
							task_picture_scrollview.smoothScrollTo(0, 0);
						}
					});
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		MyConstants.TaskReferch = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// TaskReferch is set by other screens to ask for a reload. After an earlier connected
		// load, the old adapters are cleared and initData runs right away, attaching fresh
		// adapters. Otherwise checkRferch tries the network again.
		if (MyConstants.TaskReferch) {
			if (haveNetwork) {
				if (mySpeialityShowAdapter != null) {
					mySpeialityShowAdapter.clear();
					mySpeialityShowAdapter.notifyDataSetChanged();
				}
				// Clearing nulls this adapter's inflater and context, which is why initData must
				// replace it before the list asks it for new rows.
				if (myTaskOutAdapter != null) {
					myTaskOutAdapter.clear();
				}
				initData();
			}else{
				checkRferch();
			}
		} else {
			// Without a pending reload, returning to this screen only scrolls back to the top.
			task_picture_scrollview.smoothScrollTo(0, 0);
		}
	}

	private void initView() {
		task_ext_listview = (ListView) findViewById(R.id.task_ext_listview);
		touxiang_show_image = (CircleImageView) findViewById(R.id.touxiang_show_image);
		touxiang_show_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskPictureActivity.this,
						MymessageEditActivity.class);
				// Tapping the avatar opens the edit screen for the first child, with CHILD_FLAG
				// set to 1.
				intent.putExtra("child", child_list.get(0));
				MyConstants.CHILD_FLAG = 1;
				startActivity(intent);
			}
		});
		tast_level_textview = (TextView) findViewById(R.id.tast_level_textview);
		task_speciality_show_grid = (MyGridView) findViewById(R.id.task_speciality_show_grid);
		task_speciality_show_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(TaskPictureActivity.this, ShowAllTaskActivity.class);
				// The tapped speciality's name and id are passed on, along with the number of
				// specialities in the grid.
				intent.putExtra("name", mySpeialityShowAdapter.getItem(position)
						.getSepcName());
				intent.putExtra("spid", mySpeialityShowAdapter.getItem(position)
						.getSpecId());
				intent.putExtra("listnumber", mySpeialityShowAdapter.getCount());
				startActivity(intent);
			}
		});
		task_all_speciality_textview = (TextView) findViewById(R.id.task_all_speciality_textview);
		result_number = (TextView) findViewById(R.id.result_number);
		result_image = findViewById(R.id.result_image);
		task_all_speciality_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(TaskPictureActivity.this, "AllSpeciality");
				Intent intent = new Intent(TaskPictureActivity.this, ShowAllSpecialityTaskActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Constant names match the built-in speciality names, so a name can pick its background colour
	 * through valueOf.
	 */
	public enum Speciality {
		英语, 舞蹈, 钢琴, 奥数, 美术, 跆拳道, 乐高积木, 语文, 机器人, 游泳, 棋牌, 轮滑, 体能训练, 篮球, 英语启蒙, 亲子活动, 智力开发, 音乐启蒙;
		public static Speciality toSpeciality(String str) {
			// An unknown name throws IllegalArgumentException and a null name throws
			// NullPointerException; both are caught and return 英语, so unknown built-in names get
			// its background.
			try {
				return valueOf(str);
			} catch (Exception ex) {
				return 英语;

			}
		}
	}

	public class SpeialityShowAdapter extends BaseAdapter {
		int[] color = {
				0xfffb785a,
				0xff71cb5a,
				0xff4db9e0
		};
		Activity myContext;
		LayoutInflater myLayoutInflater;
		List<SpecialityInfo> mySpecialityInfo;

		public SpeialityShowAdapter(Activity myContext) {
			super();
			this.myContext = myContext;
			myLayoutInflater = this.myContext.getLayoutInflater();
			mySpecialityInfo = new ArrayList<SpecialityInfo>();
		}

		public void addItem(SpecialityInfo addSpecialityInfo) {
			mySpecialityInfo.add(addSpecialityInfo);
		}

		public void clear() {
			mySpecialityInfo.clear();
		}

		public void setItemName(int position, SpecialityInfo addSpecialityInfo) {
			mySpecialityInfo.set(position, addSpecialityInfo);
		}

		@Override
		public int getCount() {
			return mySpecialityInfo.size();
		}

		@Override
		public SpecialityInfo getItem(int position) {
			return mySpecialityInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new row and does not reuse convertView. Specialities with type "0"
		 * are built-ins and get a colour picked by name; any other type gets the custom
		 * background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = myLayoutInflater.inflate(
					R.layout.task_specilaity_item, null);
			TextView nameText = (TextView) view
					.findViewById(R.id.task_speciality_item_name_text);
			TextView timeText = (TextView) view
					.findViewById(R.id.task_speciality_item_times_text);
			RelativeLayout task_speciality_item_layout = (RelativeLayout) view
					.findViewById(R.id.task_speciality_item_layout);
			nameText.setText(mySpecialityInfo.get(position).getSepcName());
			timeText.setText(mySpecialityInfo.get(position).getTaskCount()
					+ "个任务");
			if (mySpecialityInfo.get(position).getSpecType().equals("0")) {
				Speciality spetyle = Speciality.toSpeciality(
						mySpecialityInfo.get(position).getSepcName()
								.toUpperCase());
				switch (spetyle) {
					case 英语:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_english_color);
						break;
					case 舞蹈:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_wudao_color);
						break;
					case 钢琴:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_gangqin_color);
						break;
					case 奥数:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_shuxue_color);
						break;
					case 美术:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_huihua_color);
						break;
					case 跆拳道:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_taiquandao_color);
						break;
					case 乐高积木:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_legao_color);
						break;
					case 语文:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_yuwen_color);
						break;
					case 机器人:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_jiqiren_color);
						break;
					case 游泳:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_youyong_color);
						break;
					case 棋牌:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_qipai_color);
						break;
					case 轮滑:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_lunhua_color);
						break;
					case 体能训练:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_tineng_color);
						break;
					case 篮球:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_lanqiu_color);
						break;
					case 英语启蒙:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_yingyuqimeng_color);
						break;
					case 亲子活动:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_qinzihuodong_color);
						break;
					case 智力开发:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_zhilikaifa_color);
						break;
					case 音乐启蒙:
						task_speciality_item_layout
								.setBackgroundResource(R.drawable.bck_yinyueqimeng_color);
						break;
				}
			} else {
				task_speciality_item_layout
						.setBackgroundResource(R.drawable.bck_zidingyi_color);
			}
			return view;
		}
	}

	/**
	 * One row per day card. titleList and myTaskInsideAdapterItem are parallel lists: index i
	 * holds the title and task adapter of the same day, and addItem and deleteLastOne change both
	 * together.
	 */
	public class TaskOutAdapter extends BaseAdapter {
		Activity myContext;
		LayoutInflater myLayoutInflater;
		List<String> titleList;
		List<TaskInsideAdapter> myTaskInsideAdapterItem;
		/**
		 * A separate copy of the activity's task count, set once the cards are attached; 0
		 * switches every row to the no-task layout.
		 */
		int haveTask = 0;

		public int getHaveTask() {
			return haveTask;
		}

		public void setHaveTask(int haveTask) {
			this.haveTask = haveTask;
		}

		public TaskOutAdapter(Activity myContext) {
			super();
			this.myContext = myContext;
			myLayoutInflater = this.myContext.getLayoutInflater();
			titleList = new ArrayList<String>();
			myTaskInsideAdapterItem = new ArrayList<TaskPictureActivity.TaskInsideAdapter>();
		}

		public void addItem(String title, TaskInsideAdapter addTaskInsideAdapter) {
			titleList.add(title);
			myTaskInsideAdapterItem.add(addTaskInsideAdapter);
		}

		/**
		 * Besides emptying the lists, this nulls the inflater and context and clears every day's
		 * task adapter, so the adapter cannot build rows afterwards.
		 */
		public void clear() {
			titleList.clear();
			myLayoutInflater = null;
			myContext = null;
			if (myTaskInsideAdapterItem != null) {
				for (int i = 0; i < myTaskInsideAdapterItem.size(); i++) {
					myTaskInsideAdapterItem.get(i).clear();
				}
				myTaskInsideAdapterItem.clear();
			}
		}

		/**
		 * Removes the newest card from both lists; it throws on an empty adapter, so callers
		 * remove at most as many cards as were added.
		 */
		public void deleteLastOne() {
			titleList.remove(titleList.size() - 1);
			myTaskInsideAdapterItem.remove(myTaskInsideAdapterItem.size() - 1);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View conventView,
				ViewGroup parent) {
			View itemView = conventView;
			final TaskOutViewHolder myTaskOutViewHolder;
			if (itemView == null) {
				itemView = myLayoutInflater.inflate(
						R.layout.task_ext_list_item, null);
				myTaskOutViewHolder = new TaskOutViewHolder(itemView);
				itemView.setTag(myTaskOutViewHolder);
			} else {
				myTaskOutViewHolder = (TaskOutViewHolder) itemView.getTag();
			}
			if (haveTask == 0) {
				myTaskOutViewHolder.hava_task_item_layout
						.setVisibility(View.GONE);
				myTaskOutViewHolder.notask_item_layout
						.setVisibility(View.VISIBLE);
			} else {
				myTaskOutViewHolder.hava_task_item_layout
						.setVisibility(View.VISIBLE);
				myTaskOutViewHolder.notask_item_layout
						.setVisibility(View.GONE);
			}
			// The no-task layout opens the task detail screen without a task, the same screen the
			// add-task button opens.
			myTaskOutViewHolder.notask_item_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									TaskPictureActivity.this,
									TaskDetailActivity.class);
							startActivity(intent);
						}
					});
			// Only the first row, today's card, is given the today picture.
			if (position == 0) {
				myTaskOutViewHolder.task_image
						.setBackgroundResource(R.drawable.task_today);
			}
			myTaskOutViewHolder.taskTitleTextView.setText(titleList
					.get(position));
			// Each row's inner list shows that day's task adapter; position is captured so a tap
			// inside it can find the tapped task.
			myTaskOutViewHolder.task_inside_listview
					.setAdapter(myTaskInsideAdapterItem.get(position));
			myTaskOutViewHolder.task_inside_listview.setFocusable(false);
			ListResetUtil
					.reSetListViewHeight(myTaskOutViewHolder.task_inside_listview);
			myTaskOutViewHolder.task_inside_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int childPosition, long id) {
							MobclickAgent.onEvent(TaskPictureActivity.this, "TaskViewPage");
							Intent intent = new Intent(TaskPictureActivity.this, TaskDetailActivity.class);
							// The tapped task object is passed to the detail screen under
							// "taskListItem".
							intent.putExtra("taskListItem",
									myTaskInsideAdapterItem.get(position)
											.getItem(childPosition));
							startActivity(intent);
						}
					});
			return itemView;
		}

	}

	public class TaskOutViewHolder {
		TextView taskTitleTextView;
		LinearLayout hava_task_item_layout;
		RelativeLayout notask_item_layout;
		ImageView task_image;
		ListView task_inside_listview;

		public TaskOutViewHolder(View convertView) {
			taskTitleTextView = (TextView) convertView
					.findViewById(R.id.task_title);
			hava_task_item_layout = (LinearLayout) convertView
					.findViewById(R.id.hava_task_item_layout);
			notask_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.notask_item_layout);
			task_image = (ImageView) convertView.findViewById(R.id.task_image);
			task_inside_listview = (ListView) convertView
					.findViewById(R.id.task_inside_listview);
		}
	}

	/**
	 * Rows for one day's tasks. weekDay uses 1 for Monday to 7 for Sunday; it is sent with a
	 * finish request and compared with today to choose the completion picture.
	 */
	public class TaskInsideAdapter extends BaseAdapter {
		Activity myContext;
		LayoutInflater myLayoutInflater;
		List<TaskListItem> myInsideTaskInfos;
		private int weekDay;

		public TaskInsideAdapter(Activity myContext, int weekDay) {
			super();
			this.myContext = myContext;
			myLayoutInflater = this.myContext.getLayoutInflater();
			myInsideTaskInfos = new ArrayList<TaskListItem>();
			this.weekDay = weekDay;
		}

		/**
		 * Nulls the inflater and context as well, so getView cannot inflate new rows after this.
		 */
		public void clear() {
			myInsideTaskInfos.clear();
			myLayoutInflater = null;
			myContext = null;
		}

		public void addItem(TaskListItem addInsideTaskInfo) {
			myInsideTaskInfos.add(addInsideTaskInfo);
		}

		@Override
		public int getCount() {
			return myInsideTaskInfos.size();
		}

		@Override
		public TaskListItem getItem(int position) {
			return myInsideTaskInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View conventView,
				ViewGroup parent) {
			View itemView = conventView;
			final InsideTaskViewHolder viewHolder;
			if (itemView == null) {
				itemView = myLayoutInflater.inflate(
						R.layout.task_inside_list_item, null);
				viewHolder = new InsideTaskViewHolder(itemView);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (InsideTaskViewHolder) itemView.getTag();
			}
			viewHolder.task_message_textview.setText(myInsideTaskInfos.get(
					position).getTaskName());// 具体任务的文本绑定
			// A missing logo URL, or the literal text "null", shows the default speciality image;
			// otherwise the logo is loaded asynchronously into the row.
			if ((myInsideTaskInfos.get(position).getLogoUrl() == null)
					|| (myInsideTaskInfos.get(position).getLogoUrl().equals("null"))) {
				viewHolder.task_speciality_image
						.setImageResource(R.drawable.zidingyi_spe);
			} else {
				AsyncBitmapLoader loder = new AsyncBitmapLoader();
				loder.execute(viewHolder.task_speciality_image,
						myInsideTaskInfos.get(position).getLogoUrl(),
						myContext);
			}
			viewHolder.task_finish_view
					.setBackgroundResource(myInsideTaskInfos.get(position)
							.getFinishState() == 1 ? R.drawable.task_finish
							: R.drawable.task_not_finish);
			// Linear search of the loaded specialities for this task's speciality id; the name
			// stays empty if nothing matches.
			String speName = "";
			for (int j = 0; j < allSpecialityInfoList.size(); j++) {
				if (allSpecialityInfoList.get(j).getSpecId() == myInsideTaskInfos
						.get(position).getSpid()) {
					speName = allSpecialityInfoList.get(j).getSepcName();
					break;
				}
			}
			viewHolder.task_speciality_spename.setText(speName);
			viewHolder.task_finish_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.e("q", position + "");
					// 点击的时候根据其state状态来确定能否变动
					if (myInsideTaskInfos.get(position).getFinishState() == 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// After the server accepts the finish, WALLREFERCH is set, the
									// award count is fetched again, and the task is marked
									// finished locally before the display is updated on the UI
									// thread.
									if (TaskToolsUtil.finishTask(
											myInsideTaskInfos.get(position)
													.getTaskId(), weekDay)) {
										MyConstants.WALLREFERCH = true;
										SharedPreferences mySharedPreferences = getSharedPreferences(
												"Remind_preference",
												Activity.MODE_PRIVATE);
										String loginPhoneNumber = mySharedPreferences
												.getString("loginPhoneNumber",
														"1");
										DB_Operation db = new DB_Operation();
										result_Int_number = TaskToolsUtil
												.getAwardNum(Integer
														.valueOf(db
																.getchild_info(
																		TaskPictureActivity.this,
																		db.get_user_info(
																				TaskPictureActivity.this,
																				loginPhoneNumber)
																				.getId())
																.get(0).getCid()));
										myInsideTaskInfos.get(position)
												.setFinishState(1);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// 改变显示
												viewHolder.task_finish_view
														.setBackgroundResource(myInsideTaskInfos
																.get(position)
																.getFinishState() == 1 ? R.drawable.task_finish
																: R.drawable.task_not_finish);
												Animation alphaAnimation = AnimationUtils.loadAnimation(
														TaskPictureActivity.this, R.anim.result_scale);
												result_image
														.startAnimation(alphaAnimation);
												result_number
														.setText(result_Int_number
																+ result_unit);
												//通关特效制作
												Calendar myCalendar = Calendar
														.getInstance();
												// Converted with the same rule as in initData, so
												// today uses 1 for Monday to 7 for Sunday, matching
												// weekDay.
												int today = myCalendar
														.get(Calendar.DAY_OF_WEEK);
												if (today == 1) {
													today = 7;
												} else {
													today--;
												}
												// Checks only this day's tasks. When all are
												// finished, the overlay shows a sex-specific
												// picture: one for completing today's card, another
												// for finishing a later day ahead of time. For
												// example, finishing Friday's last task on Wednesday
												// gives today 3 and weekDay 5, so the ahead picture
												// is chosen.
												boolean finhsihAll = true;
												for (int i = 0; i < myInsideTaskInfos
														.size(); i++) {
													if (myInsideTaskInfos.get(i)
															.getFinishState() == 0) {
														finhsihAll = false;
														break;
													}
												}
												if (finhsihAll) {
													imageview_finish_image = (ImageView) findViewById(R.id.imageview_finish_image);
													layout_task_finishall = (RelativeLayout) findViewById(R.id.layout_task_finishall);
													layout_task_finishall
															.setVisibility(View.VISIBLE);
													if (today == weekDay) {
														if (child_list.get(0)
																.getSex() == 0) {
															imageview_finish_image
																	.setImageResource(R.drawable.finishallgirl);
														} else {
															imageview_finish_image
																	.setImageResource(R.drawable.finishallboy);
														}
													} else {
														if (child_list.get(0).getSex() == 0) {
															imageview_finish_image
																	.setImageResource(R.drawable.finishaheadallgirl);
														} else {
															imageview_finish_image
																	.setImageResource(R.drawable.finishaheadallboy);
														}
													}
													// Hides the overlay after 2000 ms. The view fields
													// are nulled so the next completion looks them up
													// again; the runnable keeps its own references, as
													// a second completion may null the fields first.
													final ImageView finishImage = imageview_finish_image;
													final RelativeLayout finishLayout = layout_task_finishall;
													// The Handler is created inside a runnable on the UI
													// thread, so the delayed hide also runs on the UI
													// thread.
													new Handler()
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			finishImage
																					.setImageResource(0);
																			imageview_finish_image = null;
																			finishLayout
																					.setVisibility(View.GONE);
																			layout_task_finishall = null;
																		}
																	}, 2000);
												}
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			});
			return itemView;
		}

	}

	/**
	 * Holds one task row's views so a recycled row skips the lookups.
	 */
	public class InsideTaskViewHolder {
		public View task_finish_view;
		public TextView task_message_textview;
		public ImageView task_speciality_image;
		public TextView task_speciality_spename;

		public InsideTaskViewHolder(View conventView) {
			task_finish_view = conventView.findViewById(R.id.task_finish_view);
			task_message_textview = (TextView) conventView
					.findViewById(R.id.task_message_textview);
			task_speciality_image = (ImageView) conventView
					.findViewById(R.id.task_speciality_image);
			task_speciality_spename = (TextView) conventView
					.findViewById(R.id.task_speciality_spename);
		}
	}

	/**
	 * Sets up the header bar: the left control is hidden, the right text opens a new task, and the
	 * title shows the first child's name.
	 */
	public void initTopBar() {
		right_textview = (TextView) findViewById(R.id.right_tx);
		left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setVisibility(View.GONE);
		right_textview.setText("添加任务");
		// The add-task button is hidden when there is no network at startup; checkRferch shows it
		// again once a retry finds one.
		if(!Network_State.isConnect(this)){
			right_textview.setVisibility(View.GONE);
		}
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(TaskPictureActivity.this, "AddTask");
				Intent intent = new Intent(TaskPictureActivity.this, TaskDetailActivity.class);
				startActivity(intent);
			}
		});
		title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText(child_list.get(0).getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private long exitTime = 0;

	/**
	 * Pressing back twice within 2000 ms exits. The first press shows a toast and records the
	 * time. With presses at 0 and 1500 ms, the activity finishes and the process ends; with
	 * presses at 0 and 2500 ms, the toast shows again. Because exitTime starts at 0, the first
	 * press always shows the toast.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
