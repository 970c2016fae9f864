/*
 * A verification step whose button does one of two things, chosen by the static
 * MyConstants.VerifyActivityStart as read at click time. With value 1 it moves the stored account
 * to the new phone number from the "newnumber" extra, marks the user logged out, opens
 * LoginActivity and closes every open instance of this screen. With value 0 it passes the login
 * phone and password extras on to MyIdentificationActivity. Instances close one another through a
 * receiver for the broadcast action "1", which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.User_info;
import com.lorsazo.util.MyConstants;

import java.io.Serializable;

public class VerifyActivity extends Activity implements Serializable {

    private RelativeLayout left_imageview;
    private TextView right_textview;
    TextView title_textView;
    Button verify_nextbutton;
    private KillBroadcast myKillBroadcast;

    /**
     * The action "1" here must match the action sent by senKillBroad, or instances would not close
     * one another.
     */
    private IntentFilter intentFilter = new IntentFilter("1");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_layout);
        ActionBar actionbar = this.getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        myKillBroadcast = new KillBroadcast();
        this.registerReceiver(myKillBroadcast, intentFilter);
        initView();
    }

    private void initView() {
        verify_nextbutton = (Button) findViewById(R.id.verify_nextbutton);
        // The label is fixed once, here, from the flag. With any value other than 0 or 1 the
        // button reads "下一步", but a click does nothing.
        if (MyConstants.VerifyActivityStart == 1) {
            verify_nextbutton.setText("完成");
        } else {
            verify_nextbutton.setText("下一步");
        }
        verify_nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyConstants.VerifyActivityStart == 1) {
                    Intent intent = new Intent(VerifyActivity.this,
                            LoginActivity.class);
                    Intent getsi = getIntent();
                    // 更换手机号，存储用户信息
                    SharedPreferences mySharedPreferences = getSharedPreferences(
                            "Remind_preference", Activity.MODE_PRIVATE);
                    DB_Operation db = new DB_Operation();
                    String loginPhoneNumber = mySharedPreferences.getString(
                            "loginPhoneNumber", "");// 获得登陆的帐号
                    User_info myUser_info;
                    // The user is looked up by the old number that is still in preferences, so
                    // this must run before the editor below overwrites loginPhoneNumber.
                    myUser_info = db.get_user_info(VerifyActivity.this,
                            loginPhoneNumber);
                    myUser_info.setPhone_no(getsi.getStringExtra("newnumber"));
                    db.update_user(VerifyActivity.this, myUser_info);

                    SharedPreferences.Editor editor = mySharedPreferences
                            .edit(); // 获取编辑器

                    String newnumber = getsi.getStringExtra("newnumber");
                    editor.putString("loginPhoneNumber", newnumber); // 存入数据

                    editor.putBoolean("haslogin", false);
                    // commit writes synchronously, so the new number and the cleared haslogin are
                    // stored before LoginActivity starts.
                    editor.commit(); // 提交修改
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    // The broadcast also reaches this instance's own receiver, and finish follows
                    // it anyway.
                    senKillBroad();
                    finish();
                } else if (MyConstants.VerifyActivityStart == 0) {

                    Intent intent = new Intent(VerifyActivity.this,
                            MyIdentificationActivity.class);
                    Intent getsi = getIntent();
                    intent.putExtra("loginPhoneNumber",
                            getsi.getStringExtra("loginPhoneNumber"));
                    intent.putExtra("loginPassWord",
                            getsi.getStringExtra("loginPassWord"));
                    // Sets the shared MYIDENTIFICATIONFLAG before the next screen starts. This
                    // screen is not finished on this path, so back returns to it, and it stays
                    // registered for the close broadcast.
                    MyConstants.MYIDENTIFICATIONFLAG = 1;

                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);

                }

            }
        });
        initTopBar();

    }

    private void senKillBroad() {
        Intent intent = new Intent();
        //用动作标识一个广播
        intent.setAction("1");
        //发送广播
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so every instance that ran onCreate has a
        // receiver to remove here.
        this.unregisterReceiver(myKillBroadcast);
        intentFilter = null;
        super.onDestroy();
    }

    private void initTopBar() {
        right_textview = (TextView) findViewById(R.id.right_tx);
        right_textview.setVisibility(View.GONE);
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText("验证");

    }

    private class KillBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the enclosing activity instance, which leads to its onDestroy and the
            // removal of this receiver.
            if (intent.getAction().equals("1")) {
                VerifyActivity.this.finish();
            }

        }

    }

}
