/*
 * Shows a reminder dialog naming the task from the "taskName" extra; pressing its button closes
 * the activity.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * @Title: AlarmActivity.java
 * @Package com.lorsazo.timetable
 * @Description: 定时提醒Activity
 */

public class AlarmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String taskName = getIntent().getStringExtra("taskName");
		new AlertDialog.Builder(this).setTitle("任务提醒")
				.setMessage(taskName + " 时间到啦！")
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The activity sets no layout, so finishing here closes it along with the
						// dialog.
						finish();
					}
				}).show();
	}
}
