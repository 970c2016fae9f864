/*
 * Lets the user pick a whole number in a dialog-style screen and returns it to the calling
 * activity. On creation the views are bound and a background thread looks up the logged-in user's
 * children, then sets the unit label back on the UI thread. The picker runs from 1 to 25, or up to
 * 99999 when the starting intent carries "gift", and it starts at the intent's "number" if
 * present. Confirming returns the number under "number" with result code 1, while cancelling just
 * closes.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;

import java.util.ArrayList;
import java.util.List;

//设置数字的Dialog
public class ResultNumberSetDialog extends Activity {

    LinearLayout numberpicker_layout;

    TextView result_unit;

    TextView numberpicker_before_textview;

    NumberPicker numberPicker1;

    /**
     * Copied from the picker only when the confirm button is pressed, so it stays 1 until then.
     */
    int selectNumber = 1;// 用户选择的数字

    /**
     * Replaced by the background query's list and read only inside the runnable posted after that
     * assignment.
     */
    List<Child_info> child_list = new ArrayList<Child_info>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_number_set_dialog_layout);
        initView();
    }

    private void initView() {
        numberpicker_layout = (LinearLayout) findViewById(R.id.numberpicker_layout);
        result_unit=(TextView) findViewById(R.id.result_unit);

        numberpicker_before_textview = (TextView) findViewById(R.id.numberpicker_before_textview);

        // The database lookups run off the main thread, and the label change is posted back with
        // runOnUiThread because views must be touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                DB_Operation db_operation = new DB_Operation();

                SharedPreferences preferences = getSharedPreferences(
                        "Remind_preference", MODE_PRIVATE);
                // An empty string comes back when no login number was stored, and it is still
                // passed to the user lookup.
                String loginPhoneNumber = preferences.getString(
                        "loginPhoneNumber", "");// 获取上次登录的电话号码

                // 查询当前登录用户信息，再取其孩子信息
                child_list = db_operation.getchild_info(
                        ResultNumberSetDialog.this, db_operation.get_user_info(
                        ResultNumberSetDialog.this, loginPhoneNumber).getId());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only the first child's sex decides the unit; with no child the unit stays blank.
                        if(child_list.isEmpty()) {
                            return;
                        }
                        if(child_list.get(0).getSex()==0)//性别为0时设置红花
                        {
                            result_unit.setText("朵红花");
                        }else {//否则设置勋章
                            result_unit.setText("枚勋章");
                        }
                        
                    }
                });

            }
        }.start();

        numberPicker1 = (NumberPicker) findViewById(R.id.numberPicker1);
        numberPicker1.setMinValue(1);
        numberPicker1.setMaxValue(25);

        // The range is set first so that the value 1 falls inside 1 to 25.
        numberPicker1.setValue(1);

        Intent intent = getIntent();
        if (intent.hasExtra("gift")) {// 设置兑换价格
            numberPicker1.setMaxValue(99999);
            numberpicker_before_textview.setText("兑换价格");
        }
        if (intent.hasExtra("number"))
        {// 编辑已有的数字
            // Applied after the range is set, so a "gift" price above 25 can be shown.
            numberPicker1.setValue(intent.getIntExtra("number", 1));
        }
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        sure_btn = (Button) findViewById(R.id.sure_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Moving focus to the layout makes the picker commit a number typed into its text
                // field before getValue reads it.
                numberpicker_layout.setFocusable(true);
                numberpicker_layout.setFocusableInTouchMode(true);
                numberpicker_layout.requestFocus();

                selectNumber = numberPicker1.getValue();

                // The starting intent is reused as the result, so extras such as "gift" go back to
                // the caller along with the new "number".
                Intent intent = getIntent();
                intent.putExtra("number", selectNumber);
                setResult(1, intent);
                finish();
            }
        });
    }

    Button cancel_btn;

    Button sure_btn;

}
