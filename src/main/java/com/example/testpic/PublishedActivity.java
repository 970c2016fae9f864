/*
 * Builds a screen for creating or editing a homework entry: a date, a target class, up to ten
 * numbered text items and up to nine pictures. onCreate finds the views, then Init fills in
 * today's date and the first child's classes from the local database, adds ten blank text rows
 * and, when the shared start flag is 2, prefills everything from the starting intent. Picture
 * paths collect in the static Bimp.drr, and GridAdapter.loading decodes them on a worker thread
 * into Bimp.bmp, advancing Bimp.max and asking a main-thread Handler to redraw the grid. The
 * top-bar submit pads a nine-entry file list, sends it through NoteAndHomeworkToolsUtil on another
 * thread, deletes the local copies on success and finishes. Sub-screens report back through
 * onActivityResult by request code, and onDestroy resets the Bimp state.
 */
package com.example.testpic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.timetable.AddCourseActivity;
import com.lorsazo.timetable.AddHomeworkItemEditActivity;
import com.lorsazo.timetable.DatePickerDialogActivity;
import com.lorsazo.timetable.HomeworkClassSelectActivity;
import com.lorsazo.timetable.MainActivity;
import com.lorsazo.timetable.R;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublishedActivity extends Activity {
    private final String TAG = PublishedActivity.class.getSimpleName();
    private GridView noScrollgridview;
    private GridAdapter mygridadapter;
    private TextView homework_add_time_textview;
    private RelativeLayout homework_add_time_layout;
    private RelativeLayout homework_add_class_layout;
    private TextView homework_add_class_textview;
    private ListView homework_edit_list;
    private RelativeLayout cancel_button;
    private TextView add_button;
    private AddHomeworkEditAdapter myAddHomeworkEditAdapter;

    /**
     * Id of the homework being edited, read from the "hwId" extra only in edit mode and passed to
     * updateHomework on submit.
     */
    private int hwIdEidt;
    /**
     * True when the child has no class; the class row then opens course adding instead of class
     * selection, and submit refuses to send.
     */
    private boolean noClass = false;
    /**
     * Init and the date-picker result both write this zero-padded, and the date row's click parses
     * it back with the same pattern, so the two forms must stay in step.
     */
    private String homework_add_time_str; //作业的时间 格式为yyyy-MM-dd

    /**
     * Ten text slots kept in step with the edit list's rows; "" marks an unused slot, and submit
     * drops trailing unused slots before sending.
     */
    private String[] homeworkEdits = {"", "", "", "", "", "", "", "", "", ""};

    int img_no;
    String notetext = "";

    /**
     * 通过ListView得到需要录入的10个作业
     */
    private void getEdits() {
        for (int i = 0; i < 10; i++) {
            this.homeworkEdits[i] = (String) myAddHomeworkEditAdapter.getItem(i);
        }
    }

    /**
     * Its getOthers() value, parsed as an int, is the class id sent by addHomework and matched
     * against the "class_id" extra in edit mode.
     */
    Class_info myClass_info; // 获取的班级信息
    ArrayList<Class_info> myClass_infolist;

    /**
     * Replaced in Init by the children read from the database; only the first child's id is used
     * here.
     */
    ArrayList<Child_info> Child_al = new ArrayList<Child_info>(); //孩子信息列表

    /** layout_main **/
    LinearLayout layout_main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
        // The status bar is styled only on API 19 and later, using the root layout as the
        // reference view.
        if (Build.VERSION.SDK_INT >= 19) {
            layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this,layout_main);
        }

        Log.d(TAG, "onCreate");
        initView();
        Init();
    }

    private void initView() {
        homework_add_time_textview = (TextView) findViewById(R.id.homework_add_time_textview);
        homework_add_time_layout = (RelativeLayout) findViewById(R.id.homework_add_time_layout);
        homework_add_class_layout = (RelativeLayout) findViewById(R.id.homework_add_class_layout);
        homework_add_class_textview = (TextView) findViewById(R.id.homework_add_class_textview);
    }

    TextView title_textView;

    /**
     * Also runs again after a course is added (request 222); each run resets the date to today,
     * rebuilds the edit list with ten blank rows and sets the listeners again.
     */
    public void Init() {
        int myyear, mymonth, mydayofmonth;//当前的年月日
        myyear = mymonth = mydayofmonth = 0;
        String mymothstr, mydayofmonthstr;//当前的月 日
        mymothstr = mydayofmonthstr = "";
        Calendar myCalendar = Calendar.getInstance();
        myyear = myCalendar.get(Calendar.YEAR);//当前的年
        mymonth = myCalendar.get(Calendar.MONTH);//当前的月(0-11)
        mydayofmonth = myCalendar.get(Calendar.DAY_OF_MONTH);//当前的日
        // Calendar months run 0-11, so one is added first; for example, month index 2 becomes "03"
        // and day 5 becomes "05" after the padding below.
        mymothstr = mymonth + 1 + "";
        mydayofmonthstr = mydayofmonth + "";
        if ((mymonth + 1) < 10) {
            mymothstr = "0" + (mymonth + 1);
        }
        if (mydayofmonth < 10) {
            mydayofmonthstr = "0" + mydayofmonth;
        }
        homework_add_time_str = myyear + "-" + mymothstr + "-" + mydayofmonthstr;

        homework_add_time_textview.setText(MyTimeUtil.dateFormat(homework_add_time_str));
        homework_add_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myDatePickerDialogActivity = new Intent(PublishedActivity.this, DatePickerDialogActivity.class);
                Calendar c = Calendar.getInstance();//当前的时间，然后将具体的时间转换成此参数再加以传递，要求，传递的参数需要为Calendar类型
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date myDate = null;
                try {
                    myDate = format.parse(homework_add_time_str);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                c.setTime(myDate);
                myDatePickerDialogActivity.putExtra("ccc", c);
                startActivityForResult(myDatePickerDialogActivity, 1);
            }
        });

        homework_add_class_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a class, the class picker opens (result 111); without one, the course
                // screen opens (result 222) with the current week number, weekday 0 and start hour
                // 8.
                if (!noClass) {
                    Intent myHomeworkClassSelectActivity = new Intent(PublishedActivity.this, HomeworkClassSelectActivity.class);
                    startActivityForResult(myHomeworkClassSelectActivity, 111);
                } else {
                    //跳转到添加课程
                    Intent myAddCourseActivity = new Intent(PublishedActivity.this, AddCourseActivity.class);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    String currentDate = sdf.format(date);
                    int week = MyTimeUtil.getWeeks(currentDate);
                    // The first child's id is written into MainActivity's static field before the
                    // course screen starts.
                    MainActivity.childid = Child_al.get(0).getId();
                    myAddCourseActivity.putExtra("weekno", week);
                    myAddCourseActivity.putExtra("weekday", 0);
                    myAddCourseActivity.putExtra("starttime", 8);
                    // Sets the shared start-mode constant to ADD_START so the course screen is
                    // opened in adding mode.
                    MyConstants.START_ADDCOURSEACTIVITY = MyConstants.ADD_START;
                    startActivityForResult(myAddCourseActivity, 222);
                }
            }
        });
        DB_Operation db = new DB_Operation();
        // The login phone number stored in "Remind_preference" finds the user, whose id then finds
        // the children.
        SharedPreferences mySharedPreferences = getSharedPreferences("Remind_preference", Activity.MODE_PRIVATE);
        String loginPhoneNumber = mySharedPreferences.getString("loginPhoneNumber", "");

        Child_al = db.getchild_info(this, db.get_user_info(this, loginPhoneNumber).getId());
        //获取具体班级信息 (with no child stored there is none)
        myClass_infolist = Child_al.isEmpty() ? new ArrayList<Class_info>() : db.return_total_class(this, Child_al.get(0).getId());//得到该id对应的班级信息

        // The first class is the default target; with none, the row prompts the user to add a
        // course first.
        if (myClass_infolist.size() > 0) {
            noClass = false;
            myClass_info = myClass_infolist.get(0);//默认第一个班级
            homework_add_class_textview.setText(myClass_info.getClass_name());
        } else {
            noClass = true;
            homework_add_class_textview.setText("请先添加课程");
        }

        /**  添加编辑框  **/
        homework_edit_list = (ListView) findViewById(R.id.homework_edit_list);
        /**  添加图片展示  **/
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector removes the default highlight when a grid cell is tapped.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mygridadapter = new GridAdapter(this);
        myAddHomeworkEditAdapter = new AddHomeworkEditAdapter(this);
        homework_edit_list.setAdapter(myAddHomeworkEditAdapter);
        // One blank row per slot of homeworkEdits, so positions 0-9 are valid for getItem and
        // setItem.
        for (int i = 0; i < homeworkEdits.length; i++) {
            myAddHomeworkEditAdapter.addItem("");
        }
        myAddHomeworkEditAdapter.notifyDataSetChanged();
        // Tapping a row opens the item editor with the row's position and current text; the edited
        // text returns under request code 123.
        homework_edit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myAddHomeworkItemEditActivity = new Intent(PublishedActivity.this, AddHomeworkItemEditActivity.class);
                myAddHomeworkItemEditActivity.putExtra("position", position);
                myAddHomeworkItemEditActivity.putExtra("editcontent", (String) myAddHomeworkEditAdapter.getItem(position));
                startActivityForResult(myAddHomeworkItemEditActivity, 123);
            }
        });

        //编辑
        if(MyConstants.START_PUBLISHEDACTIVITY_FLAG==2) {
            // Edit mode (start flag 2) reads the extras "hwId", "imageUrl", "class_id", "date" and
            // "edit"; without "hwId" the screen stays as a blank new entry.
            Intent intent = getIntent();
            if (intent.hasExtra("hwId")) {
                this.hwIdEidt = intent.getIntExtra("hwId", 0);
                ArrayList<String> img_list = new ArrayList<String>();
                ArrayList<String> img_list_y = intent.getStringArrayListExtra("imageUrl");

                // Paths are added only while fewer than nine are held, so with an empty list and
                // 11 URLs, the first 9 are kept and the rest are dropped.
                for (int i = 0; i < img_list_y.size(); i++) {
                    if (Bimp.drr.size() < 9) {
                        Bimp.drr.add(img_list_y.get(i));
                    }
                }
                int class_id = intent.getIntExtra("class_id", 0);
                // The class whose parsed getOthers() equals "class_id" becomes the target; if none
                // matches, the default chosen above stays.
                for (int i = 0; i < myClass_infolist.size(); i++) {
                    if (class_id == Integer.valueOf(myClass_infolist.get(i).getOthers())) {
                        noClass = false;
                        myClass_info = myClass_infolist.get(i);//作业所属的班级
                        homework_add_class_textview.setText(myClass_info.getClass_name());
                        break;
                    }
                }
                // Replaces today's date with the entry's own; it must be in yyyy-MM-dd form, since
                // the date row parses it with that pattern.
                homework_add_time_str = intent.getStringExtra("date");
                homework_add_time_textview.setText(MyTimeUtil.dateFormat(homework_add_time_str));
                //edit
                String[] editHomeworkArr = NoteAndHomeworkToolsUtil.handleHwConStr2Arr(intent.getStringExtra("edit"));
                for (int i = 0; i < editHomeworkArr.length; i++) {
                    myAddHomeworkEditAdapter.setItem(i, editHomeworkArr[i]);
                    homeworkEdits[i] = editHomeworkArr[i];
                }
            }
        }
        /**  添加图片展示  **/
        mygridadapter.update();
        noScrollgridview.setAdapter(mygridadapter);
        //加载图片的点击事件
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                    InputMethodManager inputmm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The cell one past the last bitmap is the add cell and opens the camera or
                    // album popup; any other cell opens PhotoActivity with its index as "ID".
                    if (position == Bimp.bmp.size()) {
                        new PopupWindows(PublishedActivity.this, noScrollgridview);
                    } else {
                        Intent intent = new Intent(PublishedActivity.this,
                                PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivity(intent);
                    }
                }
            });
        initTopBar();
    }


    /**
     * The file list for a submit: one local JPEG path per picture, padded with "0" entries to
     * nine; it is cleared at the start of each submit.
     */
    List<String> list = new ArrayList<String>();

    public void initTopBar() {
        add_button = (TextView) findViewById(R.id.right_tx);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit needs a class and at least one picture or one non-empty text item.
                if (!noClass) {
                    boolean noedit = true;
                    for (int i = 0; i < 10; i++) {
                        if (!homeworkEdits[i].equals("")) {
                            noedit = false;
                            break;
                        }
                    }
                    if (Bimp.drr.size() == 0 && noedit) {
                        Toast.makeText(PublishedActivity.this, "请添加图片或文字", 1500).show();
                    } else {
                        final ProgressDialog progressDialog = new ProgressDialog(PublishedActivity.this);
                        progressDialog.setMessage("操作中，请稍候……");
                        progressDialog.show();
                        // The button stays disabled until the worker thread reports back, which
                        // blocks a second submit while one is running.
                        add_button.setClickable(false);
                        if(MyConstants.START_PUBLISHEDACTIVITY_FLAG==2) {
                            //作业编辑，成功则修改已经存在的作业
                            MyConstants.finishIt = true;
                            list.clear();
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                // Takes the text between the last "/" and the last ".", so
                                // "/x/IMG_1.jpg" gives "IMG_1" and the entry SDPATH +
                                // "IMG_1.JPEG", the name loading saved the decoded copy under;
                                // each path needs a "." after its last "/".
                                String newStr = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                                list.add(FileUtils.SDPATH + newStr + ".JPEG");
                            }
                            // Pads to nine entries; with two pictures, seven "0" entries are
                            // added.
                            for (int i = Bimp.drr.size(); i < 9; i++) {
                                list.add("0");
                            }
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // number ends as the index of the last non-empty item, so
                                        // with items 0 and 3 filled the array has four entries,
                                        // including the two blanks between them; with no text at
                                        // all, it holds one "".
                                        int number = 0;
                                        for (int i = 0; i < homeworkEdits.length; i++) {
                                            if (!homeworkEdits[i].equals("")) {
                                                number = i;
                                            }
                                        }
                                        String[] homeworekValid = new String[number + 1];
                                        for (int i = 0; i < number + 1; i++) {
                                            homeworekValid[i] = homeworkEdits[i];
                                        }
                                        // Sends the homework id, the joined text, the nine-entry
                                        // file list, the real picture count and the date; true
                                        // means the update succeeded.
                                        boolean result = NoteAndHomeworkToolsUtil.updateHomework(hwIdEidt, NoteAndHomeworkToolsUtil.handleHwConArr2Str(homeworekValid), list, Bimp.drr.size(), homework_add_time_str);
                                        if (result) {
                                            // Deletes the local JPEG copies; the "0" padding
                                            // entries name no existing file and are skipped.
                                            for (int j = 0; j < list.size(); j++) {
                                                File file = new File(list.get(j));
                                                if (file.exists() && file.isFile()) {
                                                    file.delete();
                                                }
                                            }
                                            // Shared flag that lets other code see that the
                                            // homework data changed.
                                            MyConstants.homeworkChanged = true;
                                            // This code runs on the worker thread, so the button
                                            // and the dialog are reset on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    add_button.setClickable(true);
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.cancel();
                                                    }
                                                }
                                            });
                                            finish();
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(PublishedActivity.this, "作修改失败！", 1500).show();
                                                    add_button.setClickable(true);
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.cancel();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (final Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(PublishedActivity.this, "作业修改失败！", 1500).show();
                                                add_button.setClickable(true);
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.cancel();
                                                }
                                            }
                                        });
                                        e.toString();
                                    }
                                }
                            }).start();
                        }
                        else {
                            // Same steps as the edit branch, except that a new homework is created
                            // for the selected class.
                            MyConstants.finishIt = true;
                            list.clear();
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                String newStr = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                                list.add(FileUtils.SDPATH + newStr + ".JPEG");
                            }
                            for (int i = Bimp.drr.size(); i < 9; i++) {
                                list.add("0");
                            }
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        int number = 0;
                                        for (int i = 0; i < homeworkEdits.length; i++) {
                                            if (!homeworkEdits[i].equals("")) {
                                                number = i;
                                            }
                                        }
                                        String[] homeworekValid = new String[number + 1];
                                        for (int i = 0; i < number + 1; i++) {
                                            homeworekValid[i] = homeworkEdits[i];
                                        }
                                        // The class id comes from the selected class's
                                        // getOthers(); the returned string "ERROR" marks a
                                        // failure, and any other value counts as success.
                                        String result = NoteAndHomeworkToolsUtil.addHomework(Integer.valueOf(myClass_info.getOthers()), NoteAndHomeworkToolsUtil.handleHwConArr2Str(homeworekValid), list, Bimp.drr.size(), homework_add_time_str);
                                        if (!result.equals("ERROR")) {
                                            for (int j = 0; j < list.size(); j++) {
                                                File file = new File(list.get(j));
                                                if (file.exists() && file.isFile()) {
                                                    file.delete();
                                                }
                                            }
                                            // The analytics event is recorded only for a
                                            // successful add.
                                            MobclickAgent.onEvent(PublishedActivity.this, "AddHomeworkFinish");
                                            MyConstants.homeworkChanged = true;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    add_button.setClickable(true);
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.cancel();
                                                    }
                                                }
                                            });
                                            finish();
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(PublishedActivity.this, "作业添加失败！", 1500).show();
                                                    add_button.setClickable(true);
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.cancel();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (final Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(PublishedActivity.this, "作业添加失败！", 1500).show();
                                                add_button.setClickable(true);
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.cancel();
                                                }
                                            }
                                        });
                                        e.toString();
                                    }
                                }
                            }).start();
                        }
                    }
                } else {
                    Toast.makeText(PublishedActivity.this, "请先添加课程", 1500).show();
                }
            }
        });
        // Leaves without saving; onDestroy still runs and resets the shared picture state.
        cancel_button = (RelativeLayout) findViewById(R.id.left_ic);

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_textView = (TextView) findViewById(R.id.title);
        // The title matches the mode read from the same start flag that Init and submit use.
        if(MyConstants.START_PUBLISHEDACTIVITY_FLAG==2) {
            title_textView.setText("编辑作业");
        }
        else {
            title_textView.setText("添加作业");
        }
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;   //视图容器

        private int selectedPosition = -1;    //选中的位置
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public void update() {
            loading();
        }

        /**
         * For example, three decoded pictures give four cells, the last being the add cell.
         */
        public int getCount() {
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are inflated once and reused through the holder stored in the view's tag.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add cell is hidden when nine pictures are shown (position 9), so the grid never
            // offers a tenth.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));

                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created while Init runs on the main thread, so handleMessage runs there; message 1
         * redraws the grid after each decode.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mygridadapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Each call starts a thread that works through Bimp.drr from index Bimp.max until the two
         * counts meet.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // One decoder at a time, so that no picture is decoded twice.
                    synchronized (Bimp.class) {
                    while (true) {
                        // When every path has been handled, one last message redraws the grid and
                        // the loop ends.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                Bitmap bm = null;
                                // Paths are first decoded as local files. An IOException means the
                                // entry is treated as a URL, which is the case for "imageUrl"
                                // entries loaded in edit mode. The image is then downloaded with a
                                // 3 s connect timeout and a 5 s read timeout; the connection is
                                // released whether or not it succeeds.
                                try {
                                bm = Bimp.revitionImageSize(path);
                                }catch (IOException e) {
                                    URL my = new URL(path);
                                    HttpURLConnection conn = (HttpURLConnection) my.openConnection();
                                    try {
                                        conn.setConnectTimeout(3000);
                                        conn.setReadTimeout(5000);
                                        conn.setDoInput(true);
                                        conn.connect();
                                        InputStream is = conn.getInputStream();
                                        bm = BitmapFactory.decodeStream(is);
                                        is.close();
                                    } finally {
                                        conn.disconnect();
                                    }
                                }
                                // The same name rule as submit, so the copy saved below can be
                                // found again as SDPATH + name + ".JPEG".
                                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                //将图片保存到SD中
                                FileUtils.saveBitmap(bm, newStr);

                                //将图片进行旋转，使得显示的图片都是用户手持方向的效果
                                if (Math.abs(Bimp.readPictureDegree(newStr)) > 0) {
                                    bm = Bimp.rotaingImageView(Bimp.readPictureDegree(newStr), bm);
                                }
                                // The bitmap is added before max is raised, so bmp index i always
                                // belongs to drr index i, and the grid's add-cell test stays
                                // correct.
                                Bimp.bmp.add(bm);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                // A picture that can't be had is dropped, so the loop goes on
                                // to the next path instead of trying this one forever.
                                e.printStackTrace();
                                // The failed path is removed at max instead of max being raised,
                                // so the next path shifts into this index and drr's size drops
                                // toward max.
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }


    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao);
        }

        return bitmap;
    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    @Override
    protected void onRestart() {

        // Returning from the album screen may have added paths to Bimp.drr.
        // Re-running loading decodes only the new ones.
        mygridadapter.update();
        Log.d(TAG, "onRestart()");

        super.onRestart();

        // Clears the flag that submit sets.
        if (MyConstants.finishIt) {
            MyConstants.finishIt = false;
        }

    }

    @Override
    protected void onDestroy() {
        // Bimp's lists and counter are static and outlive this activity, so they are reset here
        // before the activity goes.
        Bimp.initBimp();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Analytics pause and resume are paired with the activity's own lifecycle calls.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        Log.d(TAG, "onResume()");

        super.onResume();

    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Request code for the camera result.
     */
    private static final int TAKE_PICTURE = 0;
    private static final File parentPath = Environment.getExternalStorageDirectory();
    /**
     * File path of the photo being taken; set in photo() and read when the camera returns.
     */
    private String path = "";

    /**
     * Needs mounted external storage; creates a "myimage" folder and a file named by the current
     * time in milliseconds, then asks the camera to write the picture there.
     */
    public void photo() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage");
                if (!vFile.exists()) {
                    vFile.mkdirs();
                }
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(vFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
                Uri uri = Uri.fromFile(file);
                path = file.getPath();
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(PublishedActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(PublishedActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                Log.d(TAG, "onActivityResult");
                // path was set in photo() before the camera started. It is added only when the
                // capture succeeded and fewer than 9 images are held. This comes after onRestart,
                // whose decoding has already begun, so it is decoded here.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                    mygridadapter.update();
                }
                break;
            case 111://班级选择

                // The chosen class returns as a serialized Class_info and replaces the current
                // target.
                if (data != null) {
                    if (data.hasExtra("class_info")) {
                        myClass_info = (Class_info) data.getSerializableExtra("class_info");
                        homework_add_class_textview.setText(myClass_info.getClass_name());
                    }

                }
                break;
            case 222:
                //添加课程后重新初始化
                Init();
                break;

            case 123: //作业条目编辑
                // The returned text goes to both the adapter and the array at the same position,
                // keeping the list and the submitted text in step.
                if (data != null) {
                    if (data.hasExtra("position")) {
                        myAddHomeworkEditAdapter.setItem(data.getIntExtra("position", 0), data.getStringExtra("itemedit"));
                        myAddHomeworkEditAdapter.notifyDataSetChanged();
                        homeworkEdits[data.getIntExtra("position", 0)] = data.getStringExtra("itemedit");
                    }
                }
                break;
            case 1:
                // The picker returns a 0-11 month; month 11 and day 9 become "12" and "09".
                if (data != null) {
                    if (data.hasExtra("year")) {
                        //日期已经改变
                        int myyear, mymonth, mydayofmonth;//选择的年月日
                        myyear = mymonth = mydayofmonth = 0;
                        myyear = data.getIntExtra("year", 0);//选择的年
                        mymonth = data.getIntExtra("month", 0);//选择的月(0-11)
                        mydayofmonth = data.getIntExtra("dayOfMonth", 0);//选择的日
                        String mymothstr, mydayofmonthstr;//选择的月 日
                        mymonth = mymonth + 1;
                        mymothstr = mymonth + "";
                        mydayofmonthstr = mydayofmonth + "";
                        if (mymonth < 10) {
                            mymothstr = "0" + mymonth;
                        }
                        if (mydayofmonth < 10) {
                            mydayofmonthstr = "0" + mydayofmonth;
                        }
                        homework_add_time_str = myyear + "-" + mymothstr + "-" + mydayofmonthstr;
                        homework_add_time_textview.setText(MyTimeUtil.dateFormat(homework_add_time_str));
                    }
                }
                break;

        }
    }

    /**
     * A bottom popup offering camera, album and cancel; building it also shows it.
     */
    private class PopupWindows extends PopupWindow {
        private PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows,
                    null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A semi-transparent dark background behind the sheet.
            final ColorDrawable dw = new ColorDrawable(0xb0000000);
            setBackgroundDrawable(dw);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            setFinishOnTouchOutside(true);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // A release above the top of the sheet dismisses the popup; returning true consumes
            // every touch on the popup.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = ll_popup.getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
            // Applies the size and focus settings to the popup that is already showing.
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择相册
                    Intent intent = new Intent(PublishedActivity.this, TestPicActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }


    /**
     * Holds the text of each numbered homework row, with one entry per row.
     */
    private class AddHomeworkEditAdapter extends BaseAdapter {
        Activity myContext;
        List<String> eidtString;
        LayoutInflater myLayoutInflater;

        /**
         * The position must already exist, which the ten blank rows added in Init ensure for 0-9.
         */
        public void setItem(int position, String itemEdit) {
            this.eidtString.set(position, itemEdit);
        }

        public AddHomeworkEditAdapter(Activity context) {
            super();
            this.myContext = context;
            myLayoutInflater = myContext.getLayoutInflater();
            this.eidtString = new ArrayList<String>();
        }

        public void addItem(String addeidtString) {
            eidtString.add(addeidtString);
        }

        @Override
        public int getCount() {
            return eidtString.size();
        }

        @Override
        public Object getItem(int position) {
            return eidtString.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder myViewHolder;
            View itemView = convertView;
            if (itemView == null) {
                itemView = myLayoutInflater.inflate(R.layout.item_addhomework_edit, null);
                myViewHolder = new ViewHolder(itemView);
                itemView.setTag(myViewHolder);
            } else {
                myViewHolder = (ViewHolder) itemView.getTag();
            }
            // Rows are numbered from one, so position 0 shows "1.".
            myViewHolder.editText1.setText(eidtString.get(position));
            myViewHolder.textView1.setText((position + 1) + ".");
            return itemView;
        }
    }

    /**
     * Row holder for the text list; GridAdapter uses its own nested holder.
     */
    public class ViewHolder {
        private TextView textView1;
        private TextView editText1;

        public ViewHolder(View view) {
            textView1 = (TextView) view.findViewById(R.id.textView1);
            editText1 = (TextView) view.findViewById(R.id.editText1);
        }
    }

}
