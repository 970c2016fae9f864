/*
 * Displays the task detail layout with the action bar hidden and, from KitKat on, with the status
 * bar adjusted by StatusBarUtil using the root layout_main view.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lorsazo.util.StatusBarUtil;

public class TaskItemShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_layout);

        // getActionBar can return null when the theme has no action bar, hence the check.
        ActionBar actionbar = this.getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }

        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_main);
             StatusBarUtil.setStatusBar(this, linearLayout);
        }
    }
}
