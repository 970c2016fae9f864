/*
 * Entry screen of the class section, where three text buttons open the notebook, the timetable
 * (MainActivity) and the homework screens, and each click is also logged as a MobclickAgent event.
 * On create, and whenever the retry button is pressed, checkRferch tests connectivity and shows
 * either the button panel or a no-network panel. Ending the app from here takes two back presses
 * within two seconds.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.util.MyConstants;
import com.lorsazo.util.Network_State;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class ToatalClassActivity extends Activity {

    private RelativeLayout left_imageview;
    private TextView right_textview, title_textView;
    TextView class_notebook, class_timetable, homework;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime = 0;
    LinearLayout total_class_linear_layout;
    RelativeLayout total_nonetwork_layout;
    Button total_nonetwork_refer_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_class_activity_layout);

        total_class_linear_layout = (LinearLayout) findViewById(R.id.total_class_linear_layout);
        total_nonetwork_layout = (RelativeLayout) findViewById(R.id.total_nonetwork_layout);
        total_nonetwork_refer_btn = (Button) findViewById(R.id.total_nonetwork_refer_btn);
        total_nonetwork_refer_btn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkRferch();
                    }
                });
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, frameLayout);
        }
        initTopBar();
        checkRferch();
    }

    /**
     * Both branches clear the shared MyConstants.TaskReferch flag. The button listeners are bound
     * only on the connected branch, so while offline they are not set up until a retry finds a
     * connection. Each later retry looks up the same views again and replaces their listeners.
     */
    public void checkRferch() {
        if (Network_State.isConnect(ToatalClassActivity.this)) {
            initView();
            total_nonetwork_layout.setVisibility(View.GONE);
            total_class_linear_layout.setVisibility(View.VISIBLE);
            MyConstants.TaskReferch = false;
        } else {
            MyConstants.TaskReferch = false;
            total_class_linear_layout.setVisibility(View.GONE);
            total_nonetwork_layout.setVisibility(View.VISIBLE);
        }
    }

    public void initTopBar() {
        right_textview = (TextView) findViewById(R.id.right_tx);
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        // The shared top bar is reused here with its left button and right text hidden, and the
        // right text is still given a label before it is hidden.
        left_imageview.setVisibility(View.GONE);
        right_textview.setText("下一步 ");
        right_textview.setVisibility(View.GONE);
        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText("培训班课表");

    }

    private void initView() {
        class_timetable = (TextView) findViewById(R.id.class_timetable);
        class_notebook = (TextView) findViewById(R.id.class_notebook);
        class_notebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ToatalClassActivity.this,
                        "class_notebook_click");
                Intent intent = new Intent(ToatalClassActivity.this,
                        NotebookActivitry.class);
                startActivity(intent);
            }
        });
        homework = (TextView) findViewById(R.id.homework);
        class_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ToatalClassActivity.this,
                        "class_timetable_click");
                // Reads the intent that started this activity, so the "login" phone number is
                // passed on to MainActivity only when this screen itself received it.
                Intent getintent = getIntent();
                Intent intent = new Intent(ToatalClassActivity.this,
                        MainActivity.class);

                if (getintent.hasExtra("login")) {
                    String phone_no = getintent.getStringExtra("login");

                    intent.putExtra("login", phone_no);
                }

                startActivity(intent);
            }
        });
        homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ToatalClassActivity.this,
                        "class_homework_click");
                Intent intent = new Intent(ToatalClassActivity.this,
                        HomeworkActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Example: a press at 10000 ms shows the hint and stores 10000. A next press at 11500 (gap
        // 1500) exits, whereas a next press at 12500 (gap 2500) shows the hint again and stores
        // 12500.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 距上次按返回键已超过两秒，提示再按一次
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                finish();
                // After finish, System.exit(0) ends the whole process, not just this activity.
                System.exit(0);
            }
            // Returning true consumes the back press in both branches, so the default back
            // handling, which would close only this activity, never runs.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
