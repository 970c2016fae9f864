/*
 * Shows one scheduled lesson taken from the launching intent, with its course's weekly times,
 * place and cost and the lesson's note, and lets the user delete or edit the lesson, its whole
 * course, or the note. onCreate binds the views, reads the lesson, fills the course section once
 * and starts a background note fetch. onResume and MyHandler both refresh the note section from
 * the local database through initNoteDate. Each delete first calls the server on a worker thread,
 * changes the local database only on a success reply, then goes back to the UI thread with
 * runOnUiThread. Hand-offs to the note and course editors use static fields in MyConstants plus
 * intent extras.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testpic.PublishedActivity;
import com.welvibex.demo.image.ImagePagerActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_del_course;
import com.lorsazo.httpclient.Http_post_json_del_lesson;
import com.lorsazo.httpclient.Http_post_json_del_note;
import com.lorsazo.httpclient.Thread_get_note_byid;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.MyGridViewNote;
import com.lorsazo.my.myclass.NoScrollGridAdapter;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.Network_State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 显示用户所选课程的具体信息！
 *
 */
public class ShowClassActivity extends Activity {
    /**
     * Header title, set to a string resource in initTopBar.
     */
    TextView title_textView;
    /**
     * Right-hand text of the header bar; initTopBar blanks it and it gets no click listener.
     */
    private TextView add_button;
    private ImageView cancel_button;
    /**
     * Course-detail views filled once by upDateIntent; they must be bound by initView before
     * upDateIntent runs.
     */
    TextView className_TextView;
    TextView class_type_textview;

    TextView classnumber_textview;

    TextView classlocationinformation_textview;
    Button delete_class_btn;
    ImageView class_edit_imageview;
    TextView classweeknumber_textview;

    TextView startweek_textview;
    TextView show_classlcost_textview;
    TextView total_number_textview;
    /**
     * Lists each weekly meeting of the course; its height is set by reSetListViewHeight so it can
     * sit inside all_scrollview.
     */
    ListView show_every_week_number_listview;
    /**
     * The lesson read from the "sc" intent extra in getIntentData. Nearly every method and
     * listener here reads it, so getIntentData must run before upDateIntent, initNoteDate and any
     * click.
     */
    private Single_class scShow;
    /**
     * Tappable "add note" area; it is shown only when the lesson has no note, and taps on it are
     * handled by ButtonClickEvent.
     */
    LinearLayout noteAddLayout;
    /**
     * 显示笔记布局
     */
    TextView tx_note_date, tx_note_title, tx_note_main;
    /**
     * Toggles the note's delete and update buttons; it is visible only while a note exists.
     */
    ImageButton btn_note_imgbtn;
    /**
     * 笔记图片
     */
    MyGridViewNote gridView_note_img;
    /**
     * Divider above the note, hidden when there is no note.
     */
    TextView note_divider;
    Button note_item_update_btn;
    Button note_item_del_btn;
    /**
     * Parity counter for the note's delete and update buttons: even means hidden, odd means shown.
     * Every place that shows or hides them also increments it, so the toggle button, the touch
     * listener and both note buttons stay in step. Starting at 2 means hidden at first.
     */
    public int check = 2;
    private RelativeLayout layout_cost;
    private LinearLayout layout_location;
    private LinearLayout locationandcost_layout;
    private TextView loactionandcost_textview;
    /**
     * Log tag, the simple class name.
     */
    private String TAG = ShowClassActivity.class.getSimpleName();
    /**
     * handler
     */
    public static Handler MyHandler;
    /**
     * Note for this lesson last loaded by initNoteDate, or null when there is none; the note
     * listeners and the lesson delete thread read it.
     */
    Note_info note_info_this_class;
    /**
     * Outer scroll view; touching it hides the note's action buttons.
     */
    ScrollView all_scrollview;

    /**
     * Order matters: initView binds the views that getIntentData may hide, getIntentData sets
     * scShow, and upDateIntent needs both. initNoteView must run before onResume calls
     * initNoteDate.
     */
    @Override
    protected void onCreate
            (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //没有标题栏
        this.setContentView(R.layout.showclass_layout);
        // The screen draws its own header bar (see initTopBar), so the platform action bar is
        // hidden.
        ActionBar maActionBar = getActionBar();
        maActionBar.hide();
        layout_cost = (RelativeLayout) findViewById(R.id.layout_cost);
        layout_location = (LinearLayout) findViewById(R.id.layout_location);
        locationandcost_layout = (LinearLayout) findViewById(R.id.locationandcost_layout);
        loactionandcost_textview = (TextView) findViewById(R.id.loactionandcost_textview);
        initView();
        getIntentData();
        upDateIntent();
        initTopBar();
        initNoteView();
        // The handler is made on the main thread, so messages posted to it run initNoteDate there;
        // it is made before the fetch thread starts so the thread can already find it in the
        // static field.
        MyHandler = new MyHandler();
        //每次进入本activity重新从网络获取笔记
        Thread_get_note_byid getNoteTask = new Thread_get_note_byid(scShow, this);
        Thread thread = new Thread(getNoteTask);
        thread.start();

    }

    /**
     * 不管笔记是有更新还是无更新，重新从数据库中获取，
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and again on each return from the note editor or image viewer, so an
        // added, changed or deleted note shows without restarting the screen.
        super.onResume();
        initNoteDate();
    }


    /**
     * 加载本节课的笔记并显示；没有笔记时显示添加笔记布局
     */
    private void initNoteDate() {
        // Reads the note for scShow's id from the local database. With a note it fills the title,
        // date, text and image grid and wires the note listeners; without one it shows only the
        // add-note area. Listeners are set again on each call and replace the earlier ones.
        DB_Operation dbo = new DB_Operation();
        note_info_this_class = dbo.get_lesson_note(ShowClassActivity.this, scShow.getId());
        if (note_info_this_class != null) {
            //有笔记，那么“添加笔记布局隐藏”，
            noteAddLayout.setVisibility(View.GONE);
            //笔记的内容显示
            tx_note_title.setVisibility(View.VISIBLE);
            tx_note_date.setVisibility(View.VISIBLE);
            tx_note_main.setVisibility(View.VISIBLE);
            btn_note_imgbtn.setVisibility(View.VISIBLE);
            gridView_note_img.setVisibility(View.VISIBLE);
            // The note's title line is the class name of the lesson the note belongs to, looked up
            // by its lesson id.
            tx_note_title.setText(note_info_this_class.getsingleclass(ShowClassActivity.this, note_info_this_class.getLessonid()).getClass_name());
            tx_note_date.setText(note_info_this_class.getInsert_time());
            tx_note_main.setText(note_info_this_class.getNotetext());
            // An empty note body is hidden instead of leaving a blank line.
            if (tx_note_main.getText().toString().isEmpty()) {
                tx_note_main.setVisibility(View.GONE);
            }
            int img_no = note_info_this_class.getImg_no();
            ArrayList<String> imagelist = new ArrayList<>();
            for (int j = 0; j < img_no; j++) {
                //本地图片能解码就用本地的，否则用网络上的
                Bitmap bitmap = BitmapFactory.decodeFile(note_info_this_class.img_list.get(j));
                if (bitmap == null) {
                    imagelist.add(note_info_this_class.img_list_y.get(j));
                } else {
                    imagelist.add("file:///" + note_info_this_class.img_list.get(j));
                }
            }
            // img_list is replaced by the resolved addresses, so the image click handler reads
            // them instead of the raw local paths.
            note_info_this_class.setImg_list(imagelist);
            //（必须显示图片，便于点击显示）
            NoScrollGridAdapter noteImageAdapter = new NoScrollGridAdapter(ShowClassActivity.this, imagelist, 2);
            gridView_note_img.setAdapter(noteImageAdapter);
            // Opens the pager at the tapped image. The URL array is copied from img_list with
            // getImg_no entries and handed over as "image_urls", with "image_index" as the start
            // position.
            gridView_note_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> urlslist = note_info_this_class.getImg_list();
                    String[] urls = new String[note_info_this_class.getImg_no()];
                    for (int i = 0; i < note_info_this_class.getImg_no(); i++) {
                        urls[i] = urlslist.get(i);
                    }
                    Intent intent = new Intent(ShowClassActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    ShowClassActivity.this.startActivity(intent);
                }
            });
            //点击显示删除和更新按钮，再次点击隐藏
            btn_note_imgbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Even check shows the two buttons, odd hides them; the increment flips the
                    // state for the next tap.
                    if (check % 2 == 0) {
                        note_item_del_btn.setVisibility(View.VISIBLE);
                        note_item_update_btn.setVisibility(View.VISIBLE);
                    } else {
                        note_item_del_btn.setVisibility(View.GONE);
                        note_item_update_btn.setVisibility(View.GONE);
                    }
                    ++check;
                }
            });
            // Deleting a note needs the network: with no connection a toast is shown and nothing
            // changes. Otherwise the buttons are hidden (check incremented to match) and a confirm
            // dialog opens.
            note_item_del_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 查看是否有网络，
                    if (!Network_State.isConnect(ShowClassActivity.this)) {
                        Toast.makeText(ShowClassActivity.this, "请检查网络！", 1500).show();
                    } else {
                        note_item_del_btn.setVisibility(View.GONE);
                        note_item_update_btn.setVisibility(View.GONE);
                        ++check;
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShowClassActivity.this);
                        builder.setMessage("确认删除本笔记？")
                                .setCancelable(true)
                                .setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                                // The server call runs off the main thread. On a
                                                // reply with a "result" key the note is removed from
                                                // the local database and the note section is
                                                // reloaded on the UI thread, which now shows the
                                                // add-note area; a reply without that key shows a
                                                // failure toast; a null reply does nothing.
                                                new Thread(new Runnable() {
                                                    public void run() {

                                                        try {
                                                            // The server side is addressed by the value from
                                                            // getOthers, while the local row is deleted by
                                                            // getId.
                                                            JSONObject json = Http_post_json_del_note
                                                                    .getjson(note_info_this_class.getOthers());
                                                            if (json != null) {

                                                                if (json.has("result")) {
                                                                    DB_Operation dbo = new DB_Operation();
                                                                    dbo.delete_note(ShowClassActivity.this, note_info_this_class.getId());
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            initNoteDate();
                                                                            // Raised so other screens that show notes know to
                                                                            // reload.
                                                                            MyConstants.noteChanged = true;
                                                                        }
                                                                    });

                                                                } else {
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                Toast.makeText(
                                                                                        ShowClassActivity.this,
                                                                                        "删除笔记失败", 800).show();
                                                                            } catch (Exception e) {

                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    });

                                                                }
                                                            }

                                                        } catch (Exception e) {
                                                            e.toString();
                                                        }

                                                    }
                                                }).start();

                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                            }
                                        });
                        AlertDialog alert = builder.create();

                        alert.show();

                    }
                }
            });
            // Editing needs the network too. It hides the buttons, keeping check in step, then
            // opens the note editor with the lesson and this activity put in MyConstants.
            note_item_update_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!Network_State.isConnect(ShowClassActivity.this)) {
                        Toast.makeText(ShowClassActivity.this, "请检查网络！", 1500).show();
                    } else {
                        note_item_del_btn.setVisibility(View.GONE);
                        note_item_update_btn.setVisibility(View.GONE);
                        ++check;
                        Intent intent = new Intent(ShowClassActivity.this, com.example.testpic.AddNotebookActivity.class);
                        MyConstants.noteSingle_class = scShow;
                        MyConstants.class_note_context = ShowClassActivity.this;
                        //修改笔记的标识符为2
                        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 2;
                        ShowClassActivity.this.startActivity(intent);
                    }
                }
            });

        } else {
            // 没有笔记说明，添加笔记布局显示，笔记的主要显示隐藏
            noteAddLayout.setVisibility(View.VISIBLE);
            tx_note_title.setVisibility(View.GONE);
            tx_note_date.setVisibility(View.GONE);
            tx_note_main.setVisibility(View.GONE);
            gridView_note_img.setVisibility(View.GONE);
            note_divider.setVisibility(View.GONE);
            note_item_del_btn.setVisibility(View.GONE);
            note_item_update_btn.setVisibility(View.GONE);
            btn_note_imgbtn.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the note views. It must run before the first initNoteDate, which happens in onResume.
     */
    private void initNoteView() {
        // 显示笔记
        tx_note_title = (TextView) findViewById(R.id.tx_note_title);
        tx_note_date = (TextView) findViewById(R.id.tx_note_date);
        tx_note_main = (TextView) findViewById(R.id.tx_note_main);
        gridView_note_img = (MyGridViewNote) findViewById(R.id.gridView_note_img);
        note_item_del_btn = (Button) findViewById(R.id.note_item_del_btn);
        note_item_update_btn = (Button) findViewById(R.id.note_item_update_btn);
        btn_note_imgbtn = (ImageButton) findViewById(R.id.btn_note_imgbtn);
        note_divider = (TextView) findViewById(R.id.note_divider);
    }

    /**
     * Header bar: blank right text, a back icon that finishes the screen, and a fixed title.
     */
    public void initTopBar() {
        add_button = (TextView) findViewById(R.id.right_tx);
        add_button.setText("");
        cancel_button = (ImageView) findViewById(R.id.left_ic);
        cancel_button.setOnClickListener(new TopClickEvent());
        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText(R.string.cheatclass);
    }

    /**
     * 根据intent中的数据跟新课程信息！
     */
    private void upDateIntent() {
        // Fills the course section from scShow and from the Class_info found by its class id. The
        // type label comes from AddCourseActivity.typeName, and the count text wraps the lesson's
        // class number, e.g. class_no 5 gives "第5次".
        className_TextView.setText(scShow.getClass_name());
        class_type_textview.setText(AddCourseActivity.typeName(this, scShow.getClass_type()));
        classnumber_textview.setText("第" + scShow.getClass_no() + "次");
//主要是计算第几周！
        int weeknumber = scShow.getWeek_no() - scShow.getclassinfo(getApplicationContext(), scShow.getClass_id()).getClass_start_week() + 1;
        classweeknumber_textview.setText("第" + weeknumber + "周");
//设置位置信息，注意位置信息的获得！先判断有没有值再设定！
        if (scShow.getLocation() != null && !scShow.getLocation().equals("null")) {
            // Only the text before the first "@" is shown as the address; the part after it is
            // kept for the map.
            String address = (new String(scShow.getLocation()).split("@"))[0];
            classlocationinformation_textview.setText(address);
            classlocationinformation_textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A place with no point after the "@" (a course sent with no place comes back
                    // from the server as "") has nothing to show on the map.
                    if (scShow.getLocation().split("@").length < 2) {
                        return;
                    }
                    Intent intent = new Intent(ShowClassActivity.this, BaseMapDemo.class);
                    // Reads the map point from the part after "@". y is the text between the first
                    // ':' and the first ','; x is the text after the last ':'. Example: "p:30.5,
                    // q:120.1" gives y "30.5" and x " 120.1", passed to the map screen as doubles
                    // under "y" and "x".
                    String location = (new String(scShow.getLocation()).split("@"))[1];
                    String y_location = location.substring(location.indexOf(":") + 1, location.indexOf(","));
                    // x is the text after the last ':' (Double.valueOf ignores the space before it).
                    String x_location = location.substring(location.lastIndexOf(":") + 1, location.length());
                    intent.putExtra("y", Double.valueOf(y_location));
                    intent.putExtra("x", Double.valueOf(x_location));
                    startActivity(intent);

                }
            });
        } else {
            classlocationinformation_textview.setText("无位置信息");
        }
////设置右侧信息，
        Class_info cf = scShow.getclassinfo(getApplicationContext(), scShow.getClass_id());
//设置课程的开始时间！
        String dateStr = MyTimeUtil.getDateOfWeekAndDay(cf.getClass_start_week(), 3);//设置开始！
        startweek_textview.setText(MyTimeUtil.getWeekFirstAndLastDay(dateStr));
////课程总次数
        total_number_textview.setText(String.valueOf(cf.getTimers_total()));
////每周有几次课程
        List<Map<String, Object>> timeItems = new ArrayList<Map<String, Object>>();
        // One row per weekly meeting, getTimers_oneweek rows in all. The course's weekday, start
        // and finish arrays are read from index 1 upward, so index 0 is skipped: for two meetings
        // a week, entries 1 and 2 are used. The weekday entry must parse as an int before
        // weekInt2String converts it.
        String[] weekdays = new String[cf.getTimers_oneweek()];
        String[] starttimes = new String[cf.getTimers_oneweek()];
        String[] stoptimes = new String[cf.getTimers_oneweek()];
        for (int i = 0; i < cf.getTimers_oneweek(); i++) {
            weekdays[i] = MyTimeUtil.weekInt2String(Integer.parseInt(cf.getClass_each_week()[i + 1]));
            starttimes[i] = cf.getClass_starttime()[i + 1];
            stoptimes[i] = cf.getClass_finnishtime()[i + 1];
            Log.e(TAG, cf.getClass_starttime()[i + 1]);
            Log.e(TAG, starttimes[i]);
        }
        // Each row becomes a map keyed "weekday", "starttime" and "stoptime" for the SimpleAdapter
        // below.
        for (int i = 0; i < stoptimes.length; i++) {
            Map<String, Object> timeitem = new HashMap<String, Object>();
            timeitem.put("weekday", weekdays[i]);
            timeitem.put("starttime", starttimes[i]);
            timeitem.put("stoptime", stoptimes[i]);
            timeItems.add(timeitem);
        }
        // SimpleAdapter copies each key's value into the TextView at the same position in the id
        // array, so the key array and id array must stay in the same order.
        SimpleAdapter timeSimpleAdapter = new SimpleAdapter(ShowClassActivity.this,
                timeItems,//数据源
                R.layout.show_time_list_item,//ListItem的XML实现
                //动态数组与列表项对应的子项
                new String[]{"weekday", "starttime", "stoptime"},
                //列表项布局中对应的三个控件ID
                new int[]{R.id.show_textview_dayofweek, R.id.show_textview_time_start, R.id.show_textview_time_stop}
        );
//添加并且显示
        show_every_week_number_listview.setAdapter(timeSimpleAdapter);
////listview高度为实际数目的item乘以每个item高度
        reSetListViewHeight(show_every_week_number_listview);
////费用信息！！！！
        show_classlcost_textview.setText(cf.getMoneycost());
    }

    /**
     * 重新设置listview的高度，避免跟scrollview出现冲突、、动态设置判断item个数设置高度
     *
     * @param listView
     */
    public static void reSetListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项的宽高
            totalHeight += listItem.getMeasuredHeight(); // 总的高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listAdapter.getCount()返回数据项的数目
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// 设置高度
        listView.setLayoutParams(params);
    }

    /**
     * 初始化显示控件
     */
    private void initView() {
        // 初始化各种TextView
        className_TextView = (TextView) findViewById(R.id.classnametextview);
        class_type_textview = (TextView) findViewById(R.id.class_type_textview);
        classnumber_textview = (TextView) findViewById(R.id.classnumber_textview);
        classweeknumber_textview = (TextView) findViewById(R.id.classweeknumber_textview);
        classlocationinformation_textview = (TextView) findViewById(R.id.classlocationinformation_textview);
// 创建删除按钮
        delete_class_btn = (Button) findViewById(R.id.delete_calss_button);
        // Each ButtonClickEvent instance tells the tapped view apart by identity, so a new
        // instance per view acts the same as a shared one.
        delete_class_btn.setOnClickListener(new ButtonClickEvent());
        startweek_textview = (TextView) findViewById(R.id.startweek_textview);
        total_number_textview = (TextView) findViewById(R.id.total_number_textview);
        show_every_week_number_listview = (ListView) findViewById(R.id.show_every_week_number_listview);
        show_classlcost_textview = (TextView) findViewById(R.id.show_classlcost_textview);
        // 添加笔记布局
        noteAddLayout = (LinearLayout) findViewById(R.id.show_add_note_layout);
        noteAddLayout.setOnClickListener(new ButtonClickEvent());
        class_edit_imageview = (ImageView) findViewById(R.id.class_edit_imageview);
        class_edit_imageview.setOnClickListener(new ButtonClickEvent());
        all_scrollview = (ScrollView) findViewById(R.id.all_scrollview);
        // 触摸页面时隐藏笔记的删除和更新按钮

        all_scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The buttons are hidden only when check is odd, which is the state that means
                // they are showing; hiding them makes check even again, and a touch while they
                // are hidden leaves it as it is.
                if (check % 2 != 0) {
                    note_item_del_btn.setVisibility(View.GONE);
                    note_item_update_btn.setVisibility(View.GONE);
                    ++check;
                }
                return false;
            }
        });
    }

    /**
     * Reads the lesson from the "sc" extra; the launching intent must carry a Single_class there.
     */
    private void getIntentData() {
        /**
         * 1、从intent中取出课程信息
         */
        scShow = (Single_class) getIntent().getSerializableExtra("sc");
        // 如果是校内课，那么位置信息、时间费用信息隐藏
        if (scShow.getClass_type().equals("校内课")) {
            layout_cost.setVisibility(View.GONE);
            layout_location.setVisibility(View.GONE);
            locationandcost_layout.setVisibility(View.GONE);
            loactionandcost_textview.setVisibility(View.GONE);

        }

    }

    /**
     * Handles taps on the add-note area, the delete button and the edit icon, telling them apart
     * by view identity.
     */
    public class ButtonClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == noteAddLayout) {
                // 点击添加笔记，跳转到添加笔记界面
                Intent intent = new Intent(ShowClassActivity.this, com.example.testpic.AddNotebookActivity.class);
                //进入笔记的时候，将本课程传进去
                MyConstants.noteSingle_class = scShow;
                //将本context传入
                MyConstants.class_note_context = ShowClassActivity.this;
                // Flag 1 opens the note editor for a new note, set with the lesson and this
                // activity before the start.
                MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
                startActivity(intent);
            } else if (v == delete_class_btn) {
// 删除按钮被单击！！！！！！！！！！！！！！！
                // 查看是否有网络，
                if (!Network_State.isConnect(ShowClassActivity.this)) {
                    Toast.makeText(ShowClassActivity.this, "请检查网络！", 1500).show();
                } else {
                    AlertDialog.Builder buildertotal = new AlertDialog.Builder(ShowClassActivity.this);
                    buildertotal.setMessage("删除课程").setCancelable(true)
                            .setPositiveButton("删除本系列课程",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface arg0,
                                                int arg1) {
                                            AlertDialog.Builder builderall = new AlertDialog.Builder(ShowClassActivity.this);
                                            builderall.setMessage("删除本系列课程!\n\n如果本课程有笔记记录，删除课程会丢失笔记！是否删除？").setCancelable(true)
                                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            new Thread(new Runnable() {
                                                                public void run() {
                                                                    // The server wants the parent's phone number and the
                                                                    // child's cid, found by following the lesson's child
                                                                    // id to the child record and then the parent's user
                                                                    // record.
                                                                    DB_Operation db = new DB_Operation();
                                                                    Child_info ci = db.getsingle_child_info(ShowClassActivity.this, scShow.getChildid());
                                                                    String uid = db.get_user_info_1(ShowClassActivity.this, ci.getParent_id()).getPhone_no();
//---------------------------------------请求网络的过程______________________________________
                                                                    try {
                                                                        JSONObject json = Http_post_json_del_course
                                                                                .getjson(uid, ci.getCid(), scShow.getOthers());
                                                                        if (json != null) {
                                                                            if (json.has("result")) {// result
                                                                                String result = json
                                                                                        .getString("result");
                                                                                // The "result" field holds JSON in a string; only an
                                                                                // errorCode of "1" inside it counts as success and
                                                                                // deletes the whole course locally.
                                                                                if (new JSONObject(result).getString("errorCode").equals("1")) {
//---------------------------------------请求网络的过程______________________________________
                                                                                    db.delete_entire_class(ShowClassActivity.this, scShow.getClass_id(), true);
                                                                                    MyConstants.noteChanged = true;
                                                                                }
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // finish is posted whether or not the server
                                                                    // accepted the delete, so the screen closes either
                                                                    // way and the local data changes only on success.
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            try {

                                                                                finish();
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }).start();

                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                                            AlertDialog alert = builderall.create();
                                            alert.show();
                                        }
                                    })
                            .setNegativeButton("删除本次课程",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            AlertDialog.Builder builderthis = new AlertDialog.Builder(ShowClassActivity.this);
                                            builderthis.setMessage("删除本次课程").setCancelable(true)
                                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            new Thread(new Runnable() {
                                                                public void run() {
                                                                    DB_Operation db = new DB_Operation();
                                                                    try {
                                                                        // Deletes one lesson on the server, named by the
                                                                        // course id and the lesson's class number sent as
                                                                        // text.
                                                                        JSONObject json = Http_post_json_del_lesson.getjson(scShow.getCourseid(), scShow.getClass_no() + "");
                                                                        if (json != null) {
                                                                            if (json.has("result")) {// result
                                                                                String result = json
                                                                                        .getString("result");
                                                                                if (new JSONObject(result).getString("errorCode").equals("1")) {
                                                                                    // On success the local lesson is removed and, if it
                                                                                    // had a note, that note too, with noteChanged raised
                                                                                    // for other screens.
                                                                                    db.delete_single_class(ShowClassActivity.this, scShow, false);
                                                                                    if (note_info_this_class!=null){
                                                                                        db.delete_note(ShowClassActivity.this,note_info_this_class.getId());
                                                                                        MyConstants.noteChanged = true;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            try {

                                                                                finish();
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }).start();

                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                                            AlertDialog alert = builderthis.create();
                                            alert.show();
                                        }
                                    });
                    AlertDialog alert = buildertotal.create();
                    alert.show();
                }
//----------------------------------------------------------删除按钮（结束）----------------------------------------------------------------------------
            } else if (v == class_edit_imageview) {
                //  编辑按钮（开始）----------------------------------------------------------------------------
                // 查看是否有网络，
                if (!Network_State.isConnect(ShowClassActivity.this)) {
                    Toast.makeText(ShowClassActivity.this, "请检查网络！", 1500).show();
                } else {
                    // Edit choice: the positive button edits only this lesson in
                    // ClassThisEditActivity; the negative button edits the whole course. Both pass
                    // scShow under "scc" and close this screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowClassActivity.this);
                    builder.setMessage("编辑课程")
                            .setCancelable(true)
                            .setPositiveButton("编辑本节课程",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(ShowClassActivity.this, ClassThisEditActivity.class);
                                            Bundle data = new Bundle();
                                            data.putSerializable("scc", scShow);
                                            intent.putExtras(data);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                            .setNegativeButton("编辑本门课程",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            // 系列课程编辑
                                            Intent intent;
                                            // Whole-course editing opens a different editor for
                                            // "校内课" lessons than for other types.
                                            if (scShow.getClass_type().equals("校内课")) {
                                                intent = new Intent(ShowClassActivity.this, AddClassXiaoneiActivity.class);
                                            } else {
                                                intent = new Intent(ShowClassActivity.this, AddCourseActivity.class);
                                            }
                                            Bundle data = new Bundle();
                                            data.putSerializable("scc", scShow);
                                            intent.putExtras(data);
                                            // Tells the course editor it was opened to edit, not
                                            // to add; set before the activity starts.
                                            MyConstants.START_ADDCOURSEACTIVITY = MyConstants.EDIT_START;//标志编辑状态的进入
                                            finish();
                                            startActivity(intent);
                                        }
                                    });
                    AlertDialog alert = builder.create();

                    alert.show();
                }
            }
//----------------------------------------------------------编辑按钮（结束）----------------------------------------------------------------------------
        }
    }

    /**
     * Reloads the note section when it gets a message with what 1 and arg1 1; any other message is
     * ignored. Created in onCreate, it runs on the main thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    initNoteDate();

                }
            }
        }
    }

    /**
     * Back icon in the header: closes this screen.
     */
    public class TopClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
