/*
 * Lists the tasks of one speciality for the logged-in user's first child, and lets the user open a
 * task, add one or delete the whole speciality. onCreate builds the adapter and an empty backing
 * list, then wires the top bar and the list. Each onResume calls initData, which reads spid and
 * name from the launching intent and loads tasks on a worker thread. Two lists are kept in step:
 * showTaskListItemList resolves row taps and the adapter's own copy draws the rows. Deletion runs
 * SpecToolsUtil.deleteSpec off the UI thread and, on success, raises shared MyConstants flags
 * before closing.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.SpecToolsUtil;
import com.lorsazo.httpclient.TaskToolsUtil;
import com.lorsazo.my.myclass.TaskListItem;
import com.lorsazo.util.ListResetUtil;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowAllTaskActivity extends Activity {
    TextView title_textView;
    /**
     * Speciality id from the intent extra "spid", 0 when absent; it is used for the task query,
     * the add-task launch and the delete call.
     */
    private int showSpid;
    /**
     * Replaced as a whole by initData rather than edited in place; onItemClick indexes it by row
     * position, so it must hold the same items in the same order as the adapter.
     */
    private List<TaskListItem> showTaskListItemList;
    TextView notask_list;
    ListView show_task_of_speciality_list;
    RelativeLayout delete_speciality_btn;
    ShowTaskOfSpecialityAdapter myShowTaskOfSpecialityAdapter;

    private RelativeLayout left_imageview;
    private TextView right_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_task_of_speciality_layout);

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        // The status bar styling is applied only from SDK 19 on; older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }

        // The adapter must exist before initView, which attaches it to the ListView; the backing
        // list starts empty, so no row can be tapped before the first load.
        myShowTaskOfSpecialityAdapter = new ShowTaskOfSpecialityAdapter(this);
        showTaskListItemList = new ArrayList<TaskListItem>();

        // initTopBar must run before initData, because initData writes the title into
        // title_textView, which is looked up here; onResume always follows onCreate.
        initTopBar();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets tasks added or changed in TaskDetailActivity show up when
        // the user returns.
        initData();
    }

    /**
     * The fetched list replaces the backing list and the adapter's rows together, on the UI thread,
     * so a resume never appends a second copy of a task. A failed query keeps the rows shown.
     */
    private void initData() {
        Intent intent = getIntent();
        showSpid = intent.getIntExtra("spid", 0);
        title_textView.setText(intent.getStringExtra("name"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("Remind_preference", MODE_PRIVATE);
                // With no stored phone number, "1" is used for the user lookup.
                String loginPhoneNumber = sp.getString("loginPhoneNumber", "1");

                DB_Operation db = new DB_Operation();
                try {
                    // This looks up the user by phone number, takes the first child's cid, parses
                    // it as an integer and queries that child's tasks for this speciality. If
                    // there is no child or the cid is not numeric, the call throws and is caught
                    // below. The list then keeps its rows and a toast tells of the failure.
                    final List<TaskListItem> taskListItemList = TaskToolsUtil.queryTaskBySpid(Integer.valueOf(db.getchild_info(ShowAllTaskActivity.this, (db.get_user_info(ShowAllTaskActivity.this, loginPhoneNumber).getId())).get(0).getCid()), showSpid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The swap and the adapter refill both run on the UI thread, so a tap
                            // never sees a backing list that differs from the drawn rows.
                            showTaskListItemList = taskListItemList;
                            myShowTaskOfSpecialityAdapter.clear();
                            for (int i = 0; i < showTaskListItemList.size(); i++) {
                                myShowTaskOfSpecialityAdapter.additem(showTaskListItemList.get(i));
                            }
                            myShowTaskOfSpecialityAdapter.notifyDataSetChanged();
                            // Re-measures the ListView height for the new row count through
                            // ListResetUtil, after the adapter has been told about the change.
                            ListResetUtil.reSetListViewHeight(show_task_of_speciality_list);
                            // The empty-state label is shown only when the query returned no
                            // tasks; e.g. 0 rows gives VISIBLE and 3 rows gives GONE.
                            if(myShowTaskOfSpecialityAdapter.getCount()==0){
                                notask_list.setVisibility(View.VISIBLE);
                            }else{
                                notask_list.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Returning here skips the failure toast below, which is reached only after an
                    // exception was caught.
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowAllTaskActivity.this, "加载失败！", 1500).show();
                    }
                });
            }
        }).start();

    }


    public void initTopBar() {
        right_textview = (TextView) findViewById(R.id.right_tx);
        right_textview.setText("添加");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries only spid, whereas a row tap carries the TaskListItem, so the two
                // launches differ in which extra TaskDetailActivity receives.
                Intent intent = new Intent(ShowAllTaskActivity.this, TaskDetailActivity.class);
                intent.putExtra("spid",showSpid);
                startActivity(intent);
            }
        });
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });



        // The title view is only looked up here; its text is set from the intent's "name" extra in
        // initData.
        title_textView = (TextView) findViewById(R.id.title);
    }

    private void initView() {
        notask_list= (TextView) findViewById(R.id.notask_list);
        show_task_of_speciality_list = (ListView) findViewById(R.id.show_task_of_speciality_list);
        show_task_of_speciality_list.setAdapter(myShowTaskOfSpecialityAdapter);
        show_task_of_speciality_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowAllTaskActivity.this, TaskDetailActivity.class);
                // position lines up with showTaskListItemList because initData fills the adapter
                // from that list in the same order.
                intent.putExtra("taskListItem", showTaskListItemList.get(position));
                startActivity(intent);
            }
        });

        delete_speciality_btn = (RelativeLayout) findViewById(R.id.delete_speciality_btn);
        delete_speciality_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowAllTaskActivity.this);
                builder.setMessage("删除特长").setCancelable(true).
                        setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // listnumber defaults to 1, so a launch without that extra also
                                // refuses deletion; e.g. listnumber 3 goes on to delete, while 1
                                // shows the keep-at-least-one toast.
                                if (getIntent().getIntExtra("listnumber", 1) == 1){
                                    Toast.makeText(ShowAllTaskActivity.this, "请至少保留一个特长", 1500).show();
                                }else {
                                    // The progress dialog is shown before the worker thread
                                    // starts, and both the success and the failure paths dismiss
                                    // it.
                                    final ProgressDialog myProgressDialog = new ProgressDialog(ShowAllTaskActivity.this);
                                    myProgressDialog.setMessage("删除中，请稍候...");
                                    myProgressDialog.show();
                                    // deleteSpec runs off the UI thread. Only its success raises the
                                    // refresh flags and closes the screen; a failure shows a toast.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SharedPreferences sp = getSharedPreferences("Remind_preference", MODE_PRIVATE);
                                            String loginPhoneNumber = sp.getString("loginPhoneNumber", "1");
                                            DB_Operation db = new DB_Operation();
                                            try {
                                                if (SpecToolsUtil.deleteSpec(showSpid)) {
                                                    // TaskReferch and WALLREFERCH are shared static
                                                    // flags, raised before finish so they are already
                                                    // set when this screen closes.
                                                    MyConstants.TaskReferch=true;
                                                    MyConstants.WALLREFERCH=true;
                                                    myProgressDialog.dismiss();
                                                    finish();
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Reached when deleteSpec returns false or throws.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    myProgressDialog.dismiss();
                                                    Toast.makeText(ShowAllTaskActivity.this, "删除失败！", 1500).show();
                                                }
                                            });
                                        }
                                    }).start();
                                }


                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog myAlertDialog = builder.create();
                myAlertDialog.show();
            }
        });
    }

    /**
     * Holds its own copy of the rows; initData fills it with clear and additem, and the caller
     * must call notifyDataSetChanged afterwards.
     */
    private class ShowTaskOfSpecialityAdapter extends BaseAdapter {

        Activity context;
        List<TaskListItem> myTaskListItemList;
        LayoutInflater myLayoutInflater;

        public void clear() {
            myTaskListItemList.clear();
        }

        public ShowTaskOfSpecialityAdapter(Activity context) {
            this.context = context;
            myTaskListItemList = new ArrayList<TaskListItem>();
            myLayoutInflater = this.context.getLayoutInflater();
        }

        public void additem(TaskListItem addTaskListItem) {
            myTaskListItemList.add(addTaskListItem);
        }

        @Override
        public int getCount() {
            return myTaskListItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return myTaskListItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row id is 0, so the click handler works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = myLayoutInflater.inflate(R.layout.item_show_task_of_speciality, null);
            TextView task_name = (TextView) view.findViewById(R.id.task_name);
            TextView task_repeat = (TextView) view.findViewById(R.id.task_repeat);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.change_background_textview);
            task_name.setText(myTaskListItemList.get(position).getTaskName());
            // Repeat type 2 shows the week days built by compileWeeks from repeatDay, type 1 shows
            // a fixed daily label, and any other type, e.g. 0, uses getOneDayRepeatStr on
            // repeatDay.
            if (myTaskListItemList.get(position).getRepeatType() == 2) {
                task_repeat.setText(TaskToolsUtil.compileWeeks(myTaskListItemList.get(position).getRepeatDay()));
            } else if (myTaskListItemList.get(position).getRepeatType() == 1) {
                task_repeat.setText("每天");
            } else {
                task_repeat.setText(TaskToolsUtil.getOneDayRepeatStr(myTaskListItemList.get(position).getRepeatDay()));
            }
            return view;
        }

    }

}
