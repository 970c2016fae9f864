/*
 * Shows a grid of the first child's specialities, fetched from the server through SpecToolsUtil
 * each time the screen resumes. initData works on a worker thread: the login phone number from
 * Remind_preference finds the user in the local database, that user's first child gives the cid,
 * and the fetched list is reversed and handed to SpecialityAdapter on the UI thread. A cell passes
 * its name, id and the grid's size to ShowAllTaskActivity. The "添加" button sets
 * MyConstants.Add_Speciality before opening DefineSpecialityActivity.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists every speciality of the first child. A cell opens that speciality's tasks (where it can
 * also be deleted); "添加" adds a custom speciality through DefineSpecialityActivity. The list
 * reloads on every resume, so both changes show on return.
 */
public class ShowAllSpecialityTaskActivity extends Activity {
    private RelativeLayout left_imageview;
    private TextView right_textview;
    private TextView title_textView;
    GridView showallspegridview;
    SpecialityAdapter mySpecialityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showallspeciality_layout);

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }

        initTopBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate is what refreshes the grid after coming back from
        // the add or task screens; every resume starts a new thread.
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("Remind_preference", MODE_PRIVATE);
                // The number stored at registration or login picks the user; if none was stored,
                // "1" is looked up.
                String loginPhoneNumber = sp.getString("loginPhoneNumber", "1");
                DB_Operation db = new DB_Operation();
                try {
                    // Chain: user by phone number, then that user's children, the first child's
                    // cid, then that child's specialities with the second argument 1. Any
                    // exception on the way goes to the catch below and leaves the grid unchanged.
                    List<SpecialityInfo> list = SpecToolsUtil.getSpeciality(Integer.valueOf(db.getchild_info(ShowAllSpecialityTaskActivity.this, db.get_user_info(ShowAllSpecialityTaskActivity.this, loginPhoneNumber).getId()).get(0).getCid()), 1);
                    // A null result becomes an empty grid instead of failing in reverse.
                    final List<SpecialityInfo> shown = list == null ? new ArrayList<SpecialityInfo>() : list;
                    // The same order as the Task tab's grid: the newest first.
                    Collections.reverse(shown);
                    // setList changes the adapter and so redraws the grid, which is only allowed
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mySpecialityAdapter.setList(shown);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only printed: the user keeps the previous list, or an empty
                    // grid on the first load.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void initTopBar() {
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText("全部特长");
        right_textview = (TextView) findViewById(R.id.right_tx);
        right_textview.setText("添加");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1: DefineSpecialityActivity adds the speciality to the server itself.
                MyConstants.Add_Speciality = 1;
                // The new speciality shows up on return because onResume reloads the whole list,
                // not through the request code.
                startActivityForResult(new Intent(ShowAllSpecialityTaskActivity.this, DefineSpecialityActivity.class), 1);
            }
        });
    }

    private void initView() {
        showallspegridview = (GridView) findViewById(R.id.showallspegridview);
        mySpecialityAdapter = new SpecialityAdapter();
        showallspegridview.setAdapter(mySpecialityAdapter);
        showallspegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowAllSpecialityTaskActivity.this, ShowAllTaskActivity.class);
                // getItem reads the list set by the last load, so the position matches what was
                // drawn.
                intent.putExtra("name", mySpecialityAdapter.getItem(position).getSepcName());
                intent.putExtra("spid", mySpecialityAdapter.getItem(position).getSpecId());
                // listnumber is how many specialities are shown, not the index of the tapped cell.
                intent.putExtra("listnumber", mySpecialityAdapter.getCount());
                startActivity(intent);
            }
        });
    }

    private class SpecialityAdapter extends BaseAdapter {
        /**
         * Starts empty so the grid has no cells before the first load; setList swaps in the
         * caller's list instead of copying it.
         */
        List<SpecialityInfo> mySpecialityInfo = new ArrayList<SpecialityInfo>();

        public void setList(List<SpecialityInfo> list) {
            mySpecialityInfo = list;
            notifyDataSetChanged();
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
            // The row position serves as the id, since the items carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled cell is reused as it is; both text views are rewritten on every call, so
            // no values from an earlier row remain.
            if (view == null) {
                view = LayoutInflater.from(ShowAllSpecialityTaskActivity.this).inflate(R.layout.task_specilaity_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.task_speciality_item_name_text)).setText(mySpecialityInfo.get(position).getSepcName());
            ((TextView) view.findViewById(R.id.task_speciality_item_times_text)).setText(mySpecialityInfo.get(position).getTaskCount() + "个任务");
            return view;
        }
    }
}
