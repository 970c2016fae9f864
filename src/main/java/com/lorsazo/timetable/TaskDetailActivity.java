/*
 * Shows one task for adding or editing. A serialized TaskListItem in the Intent selects edit mode
 * (addOrEdit 1); without one, a blank item is made and addOrEdit is 0. Views are built first, then
 * initAlram reads the stored reminder time from the local database. initSpeciality loads the
 * child's specialities on a worker thread and posts message 1 to handler, which writes the item
 * into the views. Picker activities report back through onActivityResult. Saving and deleting call
 * TaskToolsUtil on worker threads, then store or remove the local alarm row and set or cancel the
 * AlarmManager reminder keyed by task id.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskDetailActivity extends Activity {
    /**
     * A touch down on the window background hides the soft keyboard for the focused view; the
     * event still goes on to default handling.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Set in onCreate, so it exists before any touch event can use it.
	 */
	InputMethodManager manager;
	private RelativeLayout repeat_relativelayout;	
	private TextView repeat_type_spinner;
	private EditText taskNameEditText;//任务名称
	private TextView award_type_spinner, alarm_type_spinner;//奖励方式选择,提醒方式
	private RelativeLayout alarm_relativeLayout;
	private ToggleButton myToggleButton;
	/**
	 * Mirrors the reminder toggle; at save time it decides whether the alarm row is written and
	 * scheduled or deleted and cancelled.
	 */
	private boolean alarmState;
	private RelativeLayout award_relativeLayout;
	private TextView award_type_unit;
	AlarmManager alarmManager;
	/**
	 * Every picker result edits this object in place, and save sends it as it stands; onCreate
	 * makes sure it is not null.
	 */
	private TaskListItem taskListItem;
	
	/**
	 * The worker thread in initSpeciality replaces this list; it starts empty, so the handler's
	 * isEmpty checks hold before loading ends.
	 */
	private List<SpecialityInfo> allSpecialityInfoList = new ArrayList<SpecialityInfo>();
	private TextView speciality_type_spinner;
	private RelativeLayout add_speciality_layout;
	private RelativeLayout left_imageview;
	private RelativeLayout delete_task_button;
	private TextView title_textView;
	private TextView right_textview;
   
    /**
     * Reminder time in 24-hour form, default 8:00; initAlram and the time picker overwrite it, and
     * save writes it as "hour:minute", e.g. 7 and 5 give "7:5".
     */
    private int hour = 8;
	private int minute = 0;
	
	/**
	 * Used as the request code for both the speciality and award pickers, and as the result code
	 * the award picker returns.
	 */
	private static final int TASKDETAILACT = 1;
	/**
	 * Server reply from addTask; any value other than "ERROR" is parsed as the new task id when
	 * the alarm is stored.
	 */
	private String addStateString="";

	/**
	 * Result code the speciality picker must return for its pick to be applied.
	 */
	private static final int ADD_CLAS_ADD_SPECACT = 3;
	
	/**
	 * 0 means adding a new task, 1 means editing an existing one; set in onCreate before initView
	 * reads it.
	 */
	private int addOrEdit = 0;
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread once initSpeciality has loaded the list. get(0) is the default
			// speciality when the list holds one.
			if(msg.what==1){
				//填写信息
				if(taskListItem.getSpid() == 0 && !allSpecialityInfoList.isEmpty()){
					// A spid of 0 counts as unchosen, so the first loaded speciality becomes the
					// task's speciality.
					int spid=allSpecialityInfoList.get(0).getSpecId();
					taskListItem.setSpid(spid);
				}
				// Counts matches of the task's spid; with no match the first name is shown but
				// spid is left as is, e.g. spid 5 with list ids 2 and 3 shows id 2's name and
				// keeps 5.
				int have = 0;
				for(int i=0;i<allSpecialityInfoList.size();i++){
					if(allSpecialityInfoList.get(i).getSpecId() == taskListItem.getSpid()){
						speciality_type_spinner.setText(allSpecialityInfoList.get(i).getSepcName());
						have++;
					}
				}
				if(have == 0 && !allSpecialityInfoList.isEmpty()){
					
					speciality_type_spinner.setText(allSpecialityInfoList.get(0).getSepcName());
					
				}
				
				if(!taskListItem.getTaskName().isEmpty()){
					taskNameEditText.setText(taskListItem.getTaskName());
				}	
				 
				// Type 1 has a fixed label, type 2 formats the weekday digits (the new-task
				// default is "1234567") with compileWeeks, and any other type goes to
				// getOneDayRepeatStr.
				if(taskListItem.getRepeatType() == 1){
					repeat_type_spinner.setText("每天");
				}else if(taskListItem.getRepeatType() == 2){
					repeat_type_spinner.setText(TaskToolsUtil.compileWeeks(String.valueOf(taskListItem.getRepeatDay())));
				}else{
					repeat_type_spinner.setText(TaskToolsUtil.getOneDayRepeatStr(String.valueOf(taskListItem.getRepeatDay())));
				}
				
				award_type_spinner.setText(String.valueOf(taskListItem.getAward()));
				
			}
		}
	};
	
	
	
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    // Order matters: initTopBar must create title_textView before the mode sets its text, and
	    // initView must create the views that initAlram and the handler write to.
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.task_detail_layout);
	    ActionBar actionbar = getActionBar();  
		if(actionbar != null) {
			actionbar.hide();
		}
	    if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_main);
			StatusBarUtil.setStatusBar(this, linearLayout);
		}
	    manager=((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
	    initTopBar();
	    //获取传递的数据
	    getIntentData();
	    // An item from the Intent means edit mode and shows the delete button.
	    if(taskListItem!= null&&!taskListItem.equals("")){
	    	title_textView.setText("任务详情");
	    	addOrEdit = 1;
	    }else{
	    	addOrEdit = 0;
	    	title_textView.setText("添加任务");
			taskListItem = new TaskListItem(0,""," ",1,"1234567"," ",0,1," ");
			Intent intent = getIntent();
			// A caller may preselect the speciality with an int extra; hasExtra checks the key
			// first, so the default 1 applies only when the extra is not an int.
			if(intent.hasExtra("spid")){
				taskListItem.setSpid(intent.getIntExtra("spid", 1));
			}	
	    }
	    // Pan mode shifts the window so the focused field stays visible above the keyboard instead
	    // of resizing the layout.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//初始化视图
	    initView();
	    initAlram(taskListItem.getTaskId());
	    //初始化专项
	    initSpeciality();
	    // The cursor stays hidden until the name field is touched; its touch listener in initView
	    // shows it again.
	    taskNameEditText.setCursorVisible(false);//失去光标
    }
    
    
    
    /**
     * Parses the stored "h:m" text at its first colon, e.g. "7:30" gives tab 1, hour 7, minute 30.
     * Checking the toggle fires its listener, which enables the time row. In the else branch the
     * toggle is already off, so no event fires, and the row stays disabled from initView.
     */
    private void initAlram(int taskId){
    	String result = DB_Operation.queryTaskAlarmReturnTime(getApplicationContext(), taskId);
    	if((!result.equals("") )&& (!result.equals(null))){
        	//有提醒则解析提醒时间
        	int tab = result.indexOf(":");
			String hourString = result.substring(0,tab);
			String minuteString = result.substring(tab+1,result.length());
			hour = Integer.valueOf(hourString);
			minute = Integer.valueOf(minuteString);
			alarm_type_spinner.setText(timeCompile(hour, minute));
			alarmState = true;
			myToggleButton.setChecked(true);
		}else{
			//无提醒则默认8:00，不开启提醒
			alarm_type_spinner.setText("上午 8:00");
			myToggleButton.setChecked(false);
			alarmState=false;			
		}
    }
    
    /**
     * Runs the database reads and the SpecToolsUtil call off the main thread, using the first
     * child of the logged-in user. Any exception is printed and no message is sent, so the handler
     * never fills the form.
     */
    private void initSpeciality()
   	{
   		new Thread(new Runnable() {
   			public void run() {
   				try {
					
					SharedPreferences preferences = getSharedPreferences("Remind_preference", MODE_PRIVATE);
		            String loginPhoneNumber=preferences.getString("loginPhoneNumber", "1");//获得登录手机号
		            //从数据库中取出用户信息
		       		DB_Operation db = new DB_Operation();	
		    		List<Child_info> chList = db.getchild_info(TaskDetailActivity.this,db.get_user_info(TaskDetailActivity.this,loginPhoneNumber).getId());
					allSpecialityInfoList = SpecToolsUtil.getSpecialityId(Integer.valueOf(chList.get(0).getCid()));
					// A null reply becomes an empty list, so the handler's isEmpty checks work.
					if(allSpecialityInfoList == null) allSpecialityInfoList = new ArrayList<SpecialityInfo>();// 还没有特长
					
					// Views may only be touched on the main thread, so the result is handed to
					// handler as message 1.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
   			}
		}).start();
	}
    
    /**
     * Leaves taskListItem null when the caller passed no item, which onCreate reads as add mode.
     */
    private void getIntentData(){
		Intent intent = getIntent();
		taskListItem=(TaskListItem)intent.getSerializableExtra("taskListItem");
	}
    
    private void initView() {
    	//是否开启提醒
		myToggleButton = (ToggleButton)findViewById(R.id.mTogBtn);
		// Whether the time row can be tapped and alarmState both follow the toggle.
		myToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					alarm_relativeLayout.setClickable(true);
					alarmState = true;
				}else{
					alarm_relativeLayout.setClickable(false);
					alarmState = false;
				}
			}             
        });
		//获取宝宝性别
		award_type_unit = (TextView)findViewById(R.id.award_type_unit);
		// Reads the first child of the logged-in user on the main thread; sex 0 picks the first
		// award unit label, any other value the second. At least one child must exist for get(0).
		List<Child_info> chList= new ArrayList<Child_info>();
   		DB_Operation db = new DB_Operation();
   		SharedPreferences preferences  = getSharedPreferences("Remind_preference", MODE_PRIVATE);
        String loginPhoneNumber=preferences.getString("loginPhoneNumber", "");//获得登录手机号
		chList = db.getchild_info(TaskDetailActivity.this,db.get_user_info(TaskDetailActivity.this,loginPhoneNumber).getId());
		if(chList.get(0).getSex() == 0){
			award_type_unit.setText("朵红花");
		}else{
			award_type_unit.setText("枚勋章");
		}
		
		//专项标题
		speciality_type_spinner = (TextView)findViewById(R.id.speciality_type_spinner);
		add_speciality_layout = (RelativeLayout)findViewById(R.id.add_speciality_layout);
		// Opens the speciality picker with request code TASKDETAILACT; the ADD_CLAS_ADD_SPECACT
		// result case checks for that request code.
		add_speciality_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(TaskDetailActivity.this, "Speciality");
				Intent intent = new Intent(TaskDetailActivity.this, AddClassAddSpecialityActivity.class);
				startActivityForResult(intent, TASKDETAILACT);
			}
		});
		
		
		//任务名称
		taskNameEditText = (EditText)findViewById(R.id.taskname_edittext);
		// Returning false lets the EditText still handle the touch, so focus and typing work as
		// usual.
		taskNameEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				taskNameEditText.setCursorVisible(true);
				return false;
			}
		});
		
		taskNameEditText.setLines(2);
		//循环出现
		repeat_type_spinner = (TextView)findViewById(R.id.repeat_type_spinner);
		
		repeat_relativelayout = (RelativeLayout)findViewById(R.id.repeat_relativelayout);
		// Sends the current repeat type as a string plus the repeat day text; request code 222 is
		// checked in result cases 111 and 112.
		repeat_relativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskDetailActivity.this, RepeatTypeActivity.class);
				Bundle bundle = new Bundle();	
				bundle.putString("repeatType", Integer.toString(taskListItem.getRepeatType()));
				bundle.putString("repeatName", taskListItem.getRepeatDay());
				intent.putExtras(bundle);
				startActivityForResult(intent,222);
			}
		});
		
		
		
		//提醒时间
		alarm_type_spinner = (TextView)findViewById(R.id.alarm_type_spinner);
		alarm_relativeLayout = (RelativeLayout)findViewById(R.id.alarm_relativeLayout);
		// Sends the current hour and minute so the picker opens on them; request code 11, read
		// back under result code 12.
		alarm_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskDetailActivity.this, TaskAlarmTimeSelectDialog.class);
				intent.putExtra("hour", hour);
				intent.putExtra("minute", minute);
				startActivityForResult(intent, 11);
			}
		});
		// Disabled until the reminder toggle is checked.
		alarm_relativeLayout.setClickable(false);
		
		
		
		 
		//奖励方式
		award_type_spinner = (TextView)findViewById(R.id.award_type_spinner);
		award_relativeLayout = (RelativeLayout)findViewById(R.id.award_relativeLayout);
		// Opens the award picker with the current count; the reply arrives under result code
		// TASKDETAILACT with the extra "number".
		award_relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskDetailActivity.this, ResultNumberSetDialog.class);
				intent.putExtra("number", taskListItem.getAward());
				startActivityForResult(intent, TASKDETAILACT);
			}
		});
		
		
		
		
		
		//删除任务
		delete_task_button = (RelativeLayout) findViewById(R.id.delete_task_button);
		// Deleting only makes sense for a task that already exists, so add mode hides the button.
		if(addOrEdit ==0){
			delete_task_button.setVisibility(View.GONE);
		}else{
			delete_task_button.setVisibility(View.VISIBLE);
		}
		
		
	}




	/**
	 * Paired with onResume so the MobclickAgent session covers only the time this screen is shown.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	};


	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	};
	
	/**
	 * The title set here is replaced in onCreate to match add or edit mode.
	 */
	private void initTopBar(){//左上角
		left_imageview=(RelativeLayout) findViewById(R.id.left_ic);
		left_imageview.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_textView=(TextView) findViewById(R.id.title);
		title_textView.setText("任务详情");
		right_textview = (TextView) findViewById(R.id.right_tx);		
		right_textview.setText("保存 ");
		right_textview.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The name is read from the field at tap time, and an empty name shows a toast
				// instead of saving.
				taskListItem.setTaskName(taskNameEditText.getText().toString());
				if(taskListItem.getTaskName() != ""&& !taskListItem.getTaskName().equals("") && taskListItem.getTaskName() != null){
					final ProgressDialog myProgressDialog = new ProgressDialog(TaskDetailActivity.this);
					myProgressDialog.setMessage("loading...");
					myProgressDialog.show();
					// Server calls run on a worker thread; on success the thread hops back to the
					// UI thread to dismiss the dialog and close.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								
								// In add mode the server returns "ERROR" on failure; any other
								// reply is kept in addStateString for the alarm step below. On
								// success both MyConstants flags are set to true.
								if(addOrEdit == 0){
									addStateString = TaskToolsUtil.addTask(taskListItem);
									if(!addStateString.equals("ERROR")){
										MyConstants.TaskReferch = true;
										MyConstants.WALLREFERCH = true;
										runOnUiThread(new Runnable()
										{
											
											@Override
											public void run()
											{
												if(myProgressDialog !=null){
													myProgressDialog.cancel();
												}
												finish();
											}
										});
									}else{
										if(myProgressDialog !=null){
											myProgressDialog.cancel();
										}
									}
	
								}else{
									MobclickAgent.onEvent(TaskDetailActivity.this, "TaskViewPageFinishd");
									if (TaskToolsUtil.updateTask(taskListItem.getTaskId(),
											taskListItem.getTaskName(),
											taskListItem.getRepeatType(),
											taskListItem.getRepeatDay(),
											taskListItem.getAward(),
											taskListItem.getSpid())) {
										MyConstants.TaskReferch = true;
										MyConstants.WALLREFERCH = true;
										runOnUiThread(new Runnable()
										{
											
											@Override
											public void run()
											{
												if(myProgressDialog !=null){
													myProgressDialog.cancel();
												}
												finish();
											}
										});
									}else{
										if(myProgressDialog !=null){
											myProgressDialog.cancel();
										}
									}
								}
								// The alarm step runs after the server call whichever way it went.
								// An existing row is updated; otherwise a row is added under the
								// new id from the server (add mode) or the task's own id (edit
								// mode). The same id is then the PendingIntent key, e.g. a reply
								// of "42" stores and schedules under 42.
								if(alarmState){
									if(DB_Operation.queryTaskAlarm(getApplicationContext(), taskListItem.getTaskId())){
										DB_Operation.updateTaskAlarm(getApplicationContext(), taskListItem.getTaskId(), hour+":"+minute,taskListItem.getTaskName());
									}else{
										if(addOrEdit == 0 && !addStateString.equals("ERROR") && !addStateString.equals("")){
											DB_Operation.addTaskAlarm(getApplicationContext(), Integer.valueOf(addStateString), taskListItem.getTaskName(), hour+":"+minute, 1);
										}else if(addOrEdit == 1){
											DB_Operation.addTaskAlarm(getApplicationContext(), taskListItem.getTaskId(), taskListItem.getTaskName(), hour+":"+minute, 1);
										}						
									}
									setAlarm(addOrEdit == 0 ? Integer.valueOf(addStateString) : taskListItem.getTaskId(), hour, minute, taskListItem.getTaskName());
								}else{
									// Turning the toggle off removes any stored alarm for this
									// task id and cancels its reminder.
									DB_Operation.deleteTaskAlarm(getApplicationContext(), taskListItem.getTaskId());
									cancelAlarm(taskListItem.getTaskId());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}else{
					Toast.makeText(getApplicationContext(), "请填写任务名", 1500).show();
				}
				
			}
		});
	}
	
	/** Cancels the task's reminder: setAlarm's PendingIntent, keyed by the task id. */
	private void cancelAlarm(int taskId) {
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getActivity(getApplicationContext(), taskId,
				new Intent(getApplicationContext(), AlarmActivity.class), 0));
	}

	/**
	 * Schedules a one-shot reminder at the next hour:minute. FLAG_UPDATE_CURRENT with the task id
	 * as request code reuses the task's existing PendingIntent with the new name, so
	 * AlarmManager.set replaces the earlier alarm.
	 */
	private void setAlarm(int taskId, int hour, int minute,String taskName) {
		// 将定时提醒的时间设置给Calendar对象
		Intent intent = new Intent(getApplicationContext(), AlarmActivity.class);
		intent.putExtra("taskName", taskName);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), taskId,
				intent,PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// At 9:00 with hour 8 the time has passed, so the alarm moves to 8:00 tomorrow; "<=" also
		// pushes a time equal to now to the next day.
		if(calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

		// RTC_WAKEUP表示到时唤醒设备
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Branches on the result code each picker returns, then checks the request code inside
		// each case.
		switch(resultCode)
		{
		case TASKDETAILACT://奖励数量
			if (resultCode == TASKDETAILACT&&data.hasExtra("number")) {
				// Falls back to 1 when the picker leaves the count out.
				taskListItem.setAward(data.getIntExtra("number", 1));
				award_type_spinner.setText(String.valueOf(taskListItem.getAward()));
			} 
			break;
		case 12://提醒时间
		if (requestCode == 11) {
			// Falls back to 8:00 when the picker leaves the hour or minute out.
			hour = data.getIntExtra("alarm_hour", 8);
			minute = data.getIntExtra("alarm_minute", 0);
			alarm_type_spinner.setText(timeCompile(hour,minute));
		}  
			break;
		case 111://重复选择
		// The repeat picker's results carry the repeat type, the day string and display text it
		// has already formatted, so nothing is recomputed here.
		if(requestCode == 222&& data.hasExtra("repeat_type") && data.hasExtra("repeatDay")){
			taskListItem.setRepeatType(data.getIntExtra("repeat_type", 1)); 
			taskListItem.setRepeatDay(data.getStringExtra("repeatDay"));
			repeat_type_spinner.setText(data.getStringExtra("repeat_type_compile"));
		}
		case 112:
		if(requestCode == 222&& data.hasExtra("repeat_type") && data.hasExtra("repeatDay")){
			taskListItem.setRepeatType(data.getIntExtra("repeat_type", 1)); 
			taskListItem.setRepeatDay(data.getStringExtra("repeatDay"));
			repeat_type_spinner.setText(data.getStringExtra("repeat_type_compile"));
		}		
		break;
		case ADD_CLAS_ADD_SPECACT:
			if(TASKDETAILACT == requestCode)
			{
			// Applied only when a speciality name comes back; a missing "spid" extra keeps the
			// current spid.
			if(null!=data.getStringExtra("speciality"))
			{

				taskListItem.setSpid(data.getIntExtra("spid", taskListItem.getSpid()));
				speciality_type_spinner.setText(data.getStringExtra("speciality"));

			}}
			break;			
		}
	}
	

	
	
	/**
	 * Formats a 24-hour time as a 12-hour label with a morning or afternoon prefix and a two-digit
	 * minute. Hours above 12 lose 12 (14 and 5 give afternoon "2:05"), 12 stays 12 with the
	 * afternoon prefix, and 0 to 11 keep their value with the morning prefix (0 and 30 give
	 * "0:30"). A negative hour or minute returns null.
	 */
	public String timeCompile(int hour,int minute){
		
		String temString=null;
		if(hour<0||minute<0){
			
		}else{
			String minuteString = "";
			if(minute<10){
				minuteString = "0"+ minute;
			}else{
				minuteString = minute+"";
			}
			if(hour>12){
				
				temString = "下午 " + (hour - 12) + ":" + minuteString ;
				
			}else if (hour == 12) {
				
				temString = "下午 " + hour + ":" + minuteString;
				
			}else {
				
				temString = "上午 " +  hour + ":" + minuteString ;
			}
			
		}
			
		return temString;
	}
	
	
	
	



	/**
	 * Asks for confirmation first; the View parameter is not used.
	 */
	public void deleteTask(View view) throws Exception
	{
		// 弹出对话框，通过对话框确定是否删除。
		AlertDialog.Builder myBuilder = new AlertDialog.Builder(
				TaskDetailActivity.this);
		myBuilder
				.setCancelable(true).setMessage("删除任务")
				.setPositiveButton("删除任务", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						MobclickAgent.onEvent(TaskDetailActivity.this, "DeleteTask");
						final ProgressDialog myProgressDialog = new ProgressDialog(TaskDetailActivity.this);
						myProgressDialog.setMessage("删除中，请稍候...");
						myProgressDialog.show();
						new Thread(new Runnable()
						{

							@Override
							public void run()
							{
								try
								{
									// The server delete comes first; only on success is the
									// reminder cancelled, the MyConstants flags raised and the
									// screen closed, while a failure only dismisses the progress
									// dialog.
									if (TaskToolsUtil.deleteTask(taskListItem.getTaskId()))
									{

										cancelAlarm(taskListItem.getTaskId());
										MyConstants.TaskReferch=true;
										MyConstants.WALLREFERCH = true;
										runOnUiThread(new Runnable()
										{
											
											@Override
											public void run()
											{
												if(myProgressDialog !=null){
													myProgressDialog.cancel();
												}
												finish();
											}
										});
									} else {
										runOnUiThread(new Runnable()
										{
											
											@Override
											public void run()
											{
												if(myProgressDialog !=null){
													myProgressDialog.cancel();
												}
											}
										});
									}
								
								} catch (Exception e)
								{
									e.printStackTrace();
								}

								
							}
						}).start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					
					// Cancelling needs no work here, since the dialog closes itself when a button
					// is pressed.
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
					}
				});
		AlertDialog myDialog = myBuilder.create();
		myDialog.show();

	}
}
