/*
 * Provides a four-tab home screen whose tabs are separate activities, each started from its own
 * intent. The radio buttons switch tabs and swap icons and text colours. On the first launch of
 * each version code it resets the reminder preferences, cancels the alarm saved earlier and
 * schedules a broadcast to AlarmReceiver every day at 20:00. A receiver registered in onCreate and
 * unregistered in onDestroy closes the activity on action "10". The tab intents must be built
 * before setupIntent runs, and setupIntent assigns mTabHost, which onCheckedChanged needs.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lorsazo.util.StatusBarUtil;
import com.lorsazo.util.VersionUtil;

import java.util.Calendar;
import java.util.Date;

public class MainActivityMy extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mEIntent;
	RadioGroup main_radio;
	RadioButton task_Btn,contral_Btn,time_Btn,more_Btn;
	Drawable task_on,task_off,contral_on,contral_off,time_on,time_off,more_on,more_off;
	int activitySelected;
	/**
	 * Static, so it is shared by every instance; it is set to true only when the stored "guide"
	 * value differs from the current version code.
	 */
	public static boolean login_flag =false;
	/**
	 * Stays 0 if the version lookup below fails.
	 */
	int versionCode= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标题栏
		setContentView(R.layout.activity_main_my);
		final ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			StatusBarUtil.setStatusBar(MainActivityMy.this);
		}
		//第一次进入应用
		SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference",
				MODE_PRIVATE);
		// "haslogin" is written and committed on every onCreate, not just the first.
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("haslogin", true);
		editor.commit();
		// Defaults to 0. For example, a stored 3 and a versionCode of 4 run the setup block once
		// and store 4. If the version lookup failed, both values are 0 and the block is skipped.
		int guide = mySharedPreferences.getInt("guide", 0);
		try {
			versionCode = VersionUtil.getLocalVersionCode(MainActivityMy.this);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (guide != versionCode) {
			login_flag =true;
			editor.putInt("background", 0);
			int remind_sound=1;
			int remind_shake=0;
			editor.putInt("remind_sound", 1);
			editor.putInt("remind_shake", 0);
			editor.putInt("remind_time", 1);
			int remind_checked=1;
			editor.putInt("remind_checked", 1);
			Intent intent = new Intent(MainActivityMy.this,
					AlarmReceiver.class);
			intent.putExtra("remind_sound", remind_sound);
			intent.putExtra("remind_shake", remind_shake);
			intent.putExtra("day", 1);
			intent.setClass(MainActivityMy.this, AlarmReceiver.class);
			// 把信息发送给接收者
			int last_alarm = Calendar.getInstance().get(Calendar.SECOND); // 更新最后一次的时间
			// Runs before "last_alarm" is overwritten, so it cancels the previous alarm. Its own
			// editor commits zeros first, and this editor's commit below then overwrites them with
			// the values put above.
			cancel_AlarmManager();
			// Keeps today's date and current milliseconds but moves the time to 20:00:00 local
			// time; if that time has already passed, AlarmManager fires the first alarm at once.
			Date date1 = new Date(System.currentTimeMillis());
			date1.setMinutes(0);
			date1.setSeconds(0);
			date1.setHours(20);
			Long triggerTime = date1.getTime();
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					MainActivityMy.this, last_alarm, intent,
					0);

			// 获取AlarmManager系统服务
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// 设置重复闹钟
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					triggerTime,
					AlarmManager.INTERVAL_DAY, pendingIntent);// 开始时间设为当天20:00，每天重复
			// Saving "guide" only after scheduling means a crash before this commit repeats the
			// setup on the next launch.
			editor.putInt("last_alarm", last_alarm);
			editor.putInt("guide", versionCode);
			editor.commit();
		}
		// intentFilter is initialized where it is declared, so it already exists here; action "1"
		// is received but KillBroadcast ignores it.
		intentFilter.addAction("1");
		intentFilter.addAction("10");
		myKillBroadcast = new KillBroadcast();
		registerReceiver(myKillBroadcast, intentFilter);
		
		Intent intent = getIntent();
		mBIntent = new Intent(this, TaskPictureActivity.class);
		mAIntent = new Intent(this,ToatalClassActivity.class);
		mCIntent = new Intent(this, ResultWallActivity.class);
		mEIntent = new Intent(this, MyMessageActivity.class);
		// The phone number from the "login" extra goes only to the task-picture tab.
		if(intent.hasExtra("login")){
			String phone_no = intent.getStringExtra("login");
			mBIntent.putExtra("login", phone_no);
		}
		main_radio = (RadioGroup)findViewById(R.id.main_radio);

		task_Btn=(RadioButton) findViewById(R.id.radio_button1);
		task_Btn.setOnCheckedChangeListener(this);

		contral_Btn=(RadioButton) findViewById(R.id.radio_button0);
		contral_Btn.setOnCheckedChangeListener(this);

		time_Btn=(RadioButton) findViewById(R.id.radio_button2);
		time_Btn.setOnCheckedChangeListener(this);
		
		more_Btn=(RadioButton) findViewById(R.id.radio_button4);
		more_Btn.setOnCheckedChangeListener(this);

		// Must come after the four tab intents are created, because buildTabSpec uses them as tab
		// content.
		setupIntent();

	}
	/**
	 * Rebuilds the PendingIntent with the same component and the saved request code so that
	 * AlarmManager treats it as matching; extras are not part of that match, so none are added. It
	 * also commits the reminder flags as 0.
	 */
	private void cancel_AlarmManager() {
		// 获得闹钟的管理者
		 SharedPreferences mySharedPreferences = getSharedPreferences(
					"Remind_preference", MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putInt("remind_sound", 0);
			editor.putInt("remind_shake", 0);
			editor.putInt("remind_checked", 0);
		// Defaults to request code 0 when no alarm has been saved.
		int last_alarm = mySharedPreferences.getInt("last_alarm", 0); // 读取最后一次的编号
		editor.commit();// 提交本次修改
		Intent intent = new Intent(this, AlarmReceiver.class);
		// 把信息发送给接收者
		intent.setClass(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				last_alarm, intent, 0);

		// 获取AlarmManager系统服务
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);

	}
	
	private IntentFilter intentFilter = new IntentFilter();
	/**
	 * Lets other components close this activity by broadcasting action "10".
	 */
	private class KillBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("10")) {
				finish();
			} 
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the registered receiver would leak.
		unregisterReceiver(myKillBroadcast);
		super.onDestroy();
	}
	
	/**
	 * Returned from onCreateOptionsMenu; false hides the menu and is set only for the "more" tab.
	 */
	boolean menuVisible=true;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return menuVisible;
	}
	private KillBroadcast myKillBroadcast;
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// A change in the radio group also reports the button being unchecked with isChecked
		// false; only the newly checked button is handled.
		if(isChecked){
		    // Each case selects its tab by tag and stores its index in activitySelected: 0 for
		    // B_TAB, 1 for A_TAB, 2 for C_TAB, 3 for MORE_TAB. It then gives the chosen button its
		    // active icon and colour 0xff61B8AD, and the other three their inactive icons and
		    // 0xff6C6C6C.
		    switch (buttonView.getId()){
		    case R.id.radio_button1:
		    	mTabHost.setCurrentTabByTag("B_TAB");
		    	activitySelected=0;
		    	this.setTitle("任务卡");
		    	Resources contral_res1=getResources();
				task_on=contral_res1.getDrawable(R.drawable.task_a_1);
				contral_off=contral_res1.getDrawable(R.drawable.timetable_u_1);
				time_off=contral_res1.getDrawable(R.drawable.notebook_u_1);
				more_off=contral_res1.getDrawable(R.drawable.my_u_1);
				// setCompoundDrawables draws with the drawable's current bounds, so each freshly
				// loaded drawable gets its intrinsic minimum size here, or it would draw with no
				// size.
				task_on.setBounds(0,0, task_on.getMinimumWidth(), task_on.getMinimumHeight());
				contral_off.setBounds(0,0, contral_off.getMinimumWidth(), contral_off.getMinimumHeight());
				time_off.setBounds(0,0, time_off.getMinimumWidth(), time_off.getMinimumHeight());
				more_off.setBounds(0,0, more_off.getMinimumWidth(), more_off.getMinimumHeight());
				task_Btn.setCompoundDrawables(null,task_on ,null , null);
				task_Btn.setTextColor(0xff61B8AD);
				contral_Btn.setCompoundDrawables(null,contral_off ,null , null);
				contral_Btn.setTextColor(0xff6C6C6C);
				time_Btn.setCompoundDrawables(null,time_off ,null , null);
				time_Btn.setTextColor(0xff6C6C6C);
				more_Btn.setCompoundDrawables(null,more_off ,null , null);
				more_Btn.setTextColor(0xff6C6C6C);
				menuVisible=true;
				invalidateOptionsMenu();//这句很重要,会重新调用onCreateOptionsMenu
		    	break;
		    // radio_button0 maps to A_TAB, even though radio_button1 is handled first.
		    case R.id.radio_button0:
		    	mTabHost.setCurrentTabByTag("A_TAB");
		    	activitySelected=1;
		    	this.setTitle("课表");
		    	Resources contral_res=getResources();
				task_off=contral_res.getDrawable(R.drawable.task_u_1);
				contral_on=contral_res.getDrawable(R.drawable.timetable_a_1);
				time_off=contral_res.getDrawable(R.drawable.notebook_u_1);
				more_off=contral_res.getDrawable(R.drawable.my_u_1);
				contral_on.setBounds(0,0, contral_on.getMinimumWidth(), contral_on.getMinimumHeight());
				task_off.setBounds(0,0, task_off.getMinimumWidth(), task_off.getMinimumHeight());
				time_off.setBounds(0,0, time_off.getMinimumWidth(), time_off.getMinimumHeight());
				more_off.setBounds(0,0, more_off.getMinimumWidth(), more_off.getMinimumHeight());
				task_Btn.setCompoundDrawables(null,task_off ,null , null);
				task_Btn.setTextColor(0xff6C6C6C);
				contral_Btn.setCompoundDrawables(null,contral_on ,null , null);
				contral_Btn.setTextColor(0xff61B8AD);
				time_Btn.setCompoundDrawables(null,time_off ,null , null);
				time_Btn.setTextColor(0xff6C6C6C);
				more_Btn.setCompoundDrawables(null,more_off ,null , null);
				more_Btn.setTextColor(0xff6C6C6C);
				menuVisible=true;
				invalidateOptionsMenu();//这句很重要,会重新调用onCreateOptionsMenu
		    	break;
		    case R.id.radio_button2:
		    	mTabHost.setCurrentTabByTag("C_TAB");
		    	activitySelected=2;
		    	this.setTitle("笔记");
		    	Resources contral_res2=getResources();
				task_off=contral_res2.getDrawable(R.drawable.task_u_1);
				contral_off=contral_res2.getDrawable(R.drawable.timetable_u_1);
				time_on=contral_res2.getDrawable(R.drawable.notebook_a_1);
				more_off=contral_res2.getDrawable(R.drawable.my_u_1);
				contral_off.setBounds(0,0, contral_off.getMinimumWidth(), contral_off.getMinimumHeight());
				task_off.setBounds(0,0, task_off.getMinimumWidth(), task_off.getMinimumHeight());
				time_on.setBounds(0,0, time_on.getMinimumWidth(), time_on.getMinimumHeight());
				more_off.setBounds(0,0, more_off.getMinimumWidth(), more_off.getMinimumHeight());
				contral_Btn.setCompoundDrawables(null,contral_off ,null , null);
				contral_Btn.setTextColor(0xff6C6C6C);
				task_Btn.setCompoundDrawables(null,task_off ,null , null);
				task_Btn.setTextColor(0xff6C6C6C);
				time_Btn.setCompoundDrawables(null,time_on ,null , null);
				time_Btn.setTextColor(0xff61B8AD);
				more_Btn.setCompoundDrawables(null,more_off ,null , null);
				more_Btn.setTextColor(0xff6C6C6C);
				menuVisible=true;
				invalidateOptionsMenu();//这句很重要,会重新调用onCreateOptionsMenu
		    	break;
		    // The only case that sets menuVisible to false.
		    case R.id.radio_button4:
		    	mTabHost.setCurrentTabByTag("MORE_TAB");
		    	activitySelected=3;
		    	this.setTitle("更多");
		    	Resources contral_res4=getResources();
				task_off=contral_res4.getDrawable(R.drawable.task_u_1);
				contral_off=contral_res4.getDrawable(R.drawable.timetable_u_1);
				time_off=contral_res4.getDrawable(R.drawable.notebook_u_1);
				more_on=contral_res4.getDrawable(R.drawable.my_a_1);
				contral_off.setBounds(0,0, contral_off.getMinimumWidth(), contral_off.getMinimumHeight());
				task_off.setBounds(0,0, task_off.getMinimumWidth(), task_off.getMinimumHeight());
				time_off.setBounds(0,0, time_off.getMinimumWidth(), time_off.getMinimumHeight());
				more_on.setBounds(0,0, more_on.getMinimumWidth(), more_on.getMinimumHeight());
				contral_Btn.setCompoundDrawables(null,contral_off ,null , null);
				contral_Btn.setTextColor(0xff6C6C6C);
				task_Btn.setCompoundDrawables(null,task_off ,null , null);
				task_Btn.setTextColor(0xff6C6C6C);
				time_Btn.setCompoundDrawables(null,time_off ,null , null);
				time_Btn.setTextColor(0xff6C6C6C);
				more_Btn.setCompoundDrawables(null,more_on ,null , null);
				more_Btn.setTextColor(0xff61B8AD);
				menuVisible=false;
				invalidateOptionsMenu();//这句很重要,会重新调用onCreateOptionsMenu
		    	break;
		    }
		}
	}
	/**
	 * Tabs take their indexes in the order they are added, so B_TAB at index 0 is the tab shown
	 * first. The tag strings must match the ones used in onCheckedChanged.
	 */
	private void setupIntent() {
		mTabHost = this.getTabHost();
		TabHost localTabHost = this.mTabHost;
		localTabHost.addTab(buildTabSpec("B_TAB", R.string.task_picture, R.drawable.task_u_1,
				this.mBIntent));
		localTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home, R.drawable.timetable_a_1,
				this.mAIntent));
		localTabHost.addTab(buildTabSpec("C_TAB", R.string.main_manage_date, R.drawable.notebook_u_1,
				this.mCIntent));
		localTabHost.addTab(buildTabSpec("MORE_TAB", R.string.more_my, R.drawable.my_u_1,
				this.mEIntent));

	}

	/**
	 * Needs mTabHost to be assigned already, which setupIntent does before its first call.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		getIntent();
    }
	
}
