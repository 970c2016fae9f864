/*
 * Shows the homework list for the logged-in user's first child, each row with its content, images
 * and a title bar coloured by the class's speciality. onResume calls referchHomework only while
 * MyConstants.homeworkChanged is set. referchHomework clears the adapter, then reads user, child
 * and class records and queries homework on a worker thread. The result is posted back to the UI
 * thread, where initnote matches each item to a class by course id and feeds it with a speciality
 * name into Homeworkadapter. A row's menu opens PopupWindows, which either starts
 * PublishedActivity to edit the item or deletes it on a worker thread and reloads through
 * referchHandler. alll, myClass_infolist and Child_al are written by the worker thread and read on
 * the UI thread, and the public static loadHandler lets other code push a ready list into the same
 * initnote path.
 */
package com.lorsazo.timetable;

import static com.lorsazo.util.ColorConstants.*;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testpic.PublishedActivity;
import com.welvibex.demo.image.ImagePagerActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.HomeworkItem;
import com.lorsazo.my.myclass.NoScrollGridAdapter;
import com.lorsazo.timetable.TaskPictureActivity.Speciality;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Every view field used by onResume and the loaders (adapter, nonotebook_layout, nohomework_title,
 * layout_main) is assigned in onCreate, which runs before the first onResume.
 */
public class HomeworkActivity extends Activity {

    /**
     * The only adapter instance; each reload clears it and refills it rather than creating a new
     * one.
     */
    Homeworkadapter adapter;
    ListView list;
    RelativeLayout nonotebook_layout;
    TextView nohomework_title;
    LinearLayout layout_main;
    /**
     * Latest homework list; each load replaces the reference, and the old list is cleared first
     * when it is not null.
     */
    ArrayList<HomeworkItem> alll;
    /**
     * Static and reassigned by each onCreate, so it stays null until the activity has been created
     * once and afterwards points at the newest instance's handler.
     */
    public static Handler loadHandler;
    /**
     * Classes of the first child, set by the worker thread in referchHomework; initnote and the
     * empty-state header both iterate it, so they need it to be non-null.
     */
    ArrayList<Class_info> myClass_infolist;
    private final int actionResume = 1;
    private final int actionClick = 2;

    private TextView title_textView;
    private TextView right_textview;
    private RelativeLayout left_imageview;

    private boolean update_check = false;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread even when a worker thread sends to it; the message content is ignored and any message
     * triggers a full reload.
     */
    Handler referchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            referchHomework();
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        initTopBar();
        //隐藏标题栏
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }

        // The status bar is styled only from KitKat on. layout_main is looked up on every version,
        // because the row popup is anchored to it.
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏
            StatusBarUtil.setStatusBar(this, layout_main);
        }

        list = (ListView) findViewById(R.id.listView_notelist);
        adapter = new Homeworkadapter(this);
        list.setAdapter(adapter);
        adapter.clear();
        adapter.notifyDataSetChanged();
        // Setting the flag here makes the onResume that follows onCreate always run a first load.
        MyConstants.homeworkChanged = true;

        nonotebook_layout = (RelativeLayout) findViewById(R.id.nonotebook_layout);
        // Stays hidden until a load has shown whether there are any rows.
        nonotebook_layout.setVisibility(View.GONE);

        // Created on the main thread, so initnote below runs on the UI thread. msg.obj must hold
        // the homework list, and msg.arg1 and msg.what are passed on as initnote's two arguments.
        loadHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // 处理从子线程发送的消息。
                if (alll != null) {
                    alll.clear();
                }
                // Unchecked cast: anything other than a list of HomeworkItem in obj fails here
                // with a ClassCastException.
                alll = (ArrayList<HomeworkItem>) msg.obj;
                super.handleMessage(msg);
                update_check = true;
                // initnote appends without clearing the adapter, so the new rows are added after
                // any rows already shown.
                initnote(msg.arg1, msg.what);
            }
        };
        nohomework_title = (TextView)findViewById(R.id.nohomework_title);

    }

    /**
     * Looks up views, so it must run after setContentView, as onCreate does.
     */
    public void initTopBar(){
        right_textview = (TextView)findViewById(R.id.right_tx);
        left_imageview = (RelativeLayout)findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        right_textview.setText("添加");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(HomeworkActivity.this, "add_homework_click");
                Intent intent = new Intent(HomeworkActivity.this,PublishedActivity.class);
                // Set to 1 here and to 2 by the row menu's edit button, each time before the same
                // PublishedActivity is started.
                MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
                startActivity(intent);
            }
        });
        title_textView = (TextView)findViewById(R.id.title);
        title_textView.setText(R.string.homework);
    }

    /**
     * For each item, the first class whose getOthers() parses to the item's course id supplies the
     * speciality: the class type is parsed as a speciality id and looked up in the database. If
     * parsing or the lookup throws, the raw class type string is used instead. For example, class
     * type "3" yields the stored name for id 3, while "钢琴" fails to parse and is used as is. An
     * item with no matching class gets a null name. Any other exception, such as a null alll or
     * myClass_infolist or a non-numeric getOthers(), is only logged, and rows added before it stay
     * in the adapter.
     */
    public void initnote(int action, int what) {
        try {
            for (int i = 0; i < alll.size(); i++) {
                HomeworkItem ni = alll.get(i);
                String SpecName = null;
                for(int j=0; j < myClass_infolist.size(); j++){
                    if(ni.getCourseId() == Integer.valueOf(myClass_infolist.get(j).getOthers())){
                        try {
                            SpecName = DB_Operation.querySpecBySpid(this, Integer.valueOf(myClass_infolist.get(j).getClass_type()));
                        } catch (Exception e){
                            SpecName = myClass_infolist.get(j).getClass_type();
                        }
                        break;
                    }

                }
                adapter.addItem(ni, SpecName);
                adapter.notifyDataSetChanged();
            }
            // Runs after every item has been added, so the empty view is shown exactly when the
            // loop added nothing and the adapter was empty to begin with.
            if (adapter.getCount() != 0){
                nonotebook_layout.setVisibility(View.GONE);
            } else {
                nonotebook_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            Log.d("error", e.toString());

        }

    }

    /**
     * Children of the logged-in user, replaced on each load; only index 0 is used.
     */
    ArrayList<Child_info> Child_al = new ArrayList<Child_info>();

    /**
     * Reloads only while the shared flag is set; the flag is set in onCreate and cleared after a
     * load has been shown. Returning from another screen reloads only if something has set it
     * again in the meantime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长

        if(MyConstants.homeworkChanged) {
            referchHomework();
        }
    }

    /**
     * Called from onResume and from referchHandler, both on the UI thread, which the first lines
     * need because they change the adapter. The database and network work then runs on a new
     * thread, and the results reach the views only through runOnUiThread.
     */
    private void referchHomework() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        if (alll != null) {
            alll.clear();
        }

        new Thread(new Runnable() {

            public void run() {
                SharedPreferences sf = getSharedPreferences("Remind_preference",
                        MODE_PRIVATE);
                // With no stored login the phone defaults to "1", and the lookups below then run
                // with that value.
                String user_phone = sf.getString("loginPhoneNumber", "1");
                DB_Operation db_operation = new DB_Operation();
                try {
                    // The user record is found by phone number, and the children by that user's
                    // id.
                    Child_al = db_operation.getchild_info(HomeworkActivity.this, db_operation.get_user_info(HomeworkActivity.this, user_phone).getId());

                    // Only the first child's classes are loaded. The homework query below also uses
                    // the first child's cid. With no child stored, get(0) throws and is caught below.
                    myClass_infolist = db_operation.return_total_class(HomeworkActivity.this,Child_al.get(0).getId());

                    // Repeats the user and child lookups to read the first child's cid. The cid is
                    // parsed as an integer and passed with 5 to the homework query. A non-numeric
                    // cid throws NumberFormatException, which the first catch below handles.
                    alll = NoteAndHomeworkToolsUtil.queryHomework(Integer.valueOf(db_operation.getchild_info(HomeworkActivity.this,  db_operation.get_user_info(HomeworkActivity.this, user_phone).getId()).get(0).getCid()), 5);
                    // View changes and the initnote call must happen on the main thread, so the
                    // whole result handling is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result and an empty list both show the empty view with the
                            // same header; only a non-empty list builds rows.
                            if(alll != null){
                                if (alll.size() > 0) {  //有作业
                                    nonotebook_layout.setVisibility(View.GONE);
                                    // A load started by an earlier resume may have filled the
                                    // list meanwhile; this one replaces it.
                                    adapter.clear();
                                    initnote(actionResume, 1);
                                } else {
                                        if(myClass_infolist.size() > 0){
                                            // The header reads "今天" followed by the first class's
                                            // name, or a fixed label when the child has no
                                            // classes.
                                            nohomework_title.setText("今天" + "   " + myClass_infolist.get(0).getClass_name());
                                        } else {
                                            nohomework_title.setText("今天" + "   " + "我的课程");
                                        }
                                    nonotebook_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if(myClass_infolist.size() > 0){
                                    nohomework_title.setText("今天" + "   " + myClass_infolist.get(0).getClass_name());
                                } else {
                                    nohomework_title.setText("今天" + "   " + "我的课程");
                                }
                                nonotebook_layout.setVisibility(View.VISIBLE);
                            }

                            // The flag is cleared only once the result has been shown. If the
                            // lookups or the query throw, it stays set, so the next onResume tries
                            // again.
                            MyConstants.homeworkChanged = false;
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        Log.d("rrr", "onRestart()");
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Holds three parallel lists: items, image grid adapters and speciality names. Position i in
     * each describes row i. addItem appends to all three and clear empties all three, which keeps
     * them the same length for getView.
     */
    public class Homeworkadapter extends BaseAdapter {

        private ArrayList<HomeworkItem> al;
        private Context ctx;
        private LayoutInflater mInflater;
        private ArrayList<NoScrollGridAdapter> gridviewItem;
        private ArrayList<String> specNameList;

        /**
         * Does not notify the list view; callers follow it with notifyDataSetChanged.
         */
        public void clear() {
            al.clear();
            gridviewItem.clear();
            specNameList.clear();
        }

        //初始化数据、排版
        public void addItem(HomeworkItem homeworkAdd, String specName) {
            int img_no = 0;
            if (homeworkAdd.getImgUrl() == null) {
                img_no = 0;
            } else if(homeworkAdd.getImgUrl().get(0).equals("null")) {
                img_no = 0;
            } else {
                img_no = homeworkAdd.getImgUrl().size();
            }

            ArrayList<String> imgUri = new ArrayList<>();
            for (int j = 0; j < img_no; j++) {
                Bitmap bitmap = BitmapFactory.decodeFile(homeworkAdd.getImgUrl().get(j));
                if(bitmap == null){ //路径为服务器链接
                    imgUri.add(homeworkAdd.getImgUrl().get(j));
                } else {  //路径为本地
                    imgUri.add("file:///" + homeworkAdd.getImgUrl().get(j));
                }
            }

            // The item's own list is replaced by the converted one, so the image viewer and the
            // edit screen later receive the prefixed strings.
            homeworkAdd.setImgUrl(imgUri);
            //为图片创建无滚动Gridview的适配器
            NoScrollGridAdapter myAdapter = new NoScrollGridAdapter(ctx,imgUri,1);
            gridviewItem.add(myAdapter);
            // Uses the activity's adapter field, and the count is taken before this item is
            // appended.
            if (adapter.getCount() > 0) {
                nonotebook_layout.setVisibility(View.GONE);
            }

            al.add(homeworkAdd);
            specNameList.add(specName);
        }

        @Override
        public int getCount() {
            return al.size();
        }

        public Homeworkadapter(Context ctx) {
            this.ctx = ctx;
            al = new ArrayList<HomeworkItem>();
            gridviewItem = new ArrayList<>();
            mInflater = LayoutInflater.from(ctx);
            specNameList = new ArrayList<>();
        }

        @Override
        public HomeworkItem getItem(int position) {
            return al.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Recycled rows reuse their ViewHolder, so every bind sets text, visibility, both
         * listeners, the grid adapter and the colour again; otherwise a recycled view would keep
         * the previous row's values. The listeners capture index and read the item at click time.
         */
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.homework_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // If this throws, the exception is ignored and a recycled view keeps its old
                // title.
                holder.tx_note_title.setText(al.get(index).getCourseName()); //课程名
            } catch (Exception e) {

            }

            String s = new String(al.get(index).getSelectTime());
            holder.tx_note_date.setText(MyTimeUtil.dateFormat(s)); //完成日期

            // Blank entries ("" or " ") are skipped, but numbering keeps the original index. For
            // example, ["a", "", "b"] gives "1.a\n3.b\n".
            String[] contentArr = NoteAndHomeworkToolsUtil.handleHwConStr2Arr(al.get(index).getContent());
            String contentStr = "";
            for (int i = 0; i < contentArr.length; i++){
                if(!contentArr[i].equals("") && !contentArr[i].equals(" ")) {
                    contentStr += (i + 1) + "." + contentArr[i] + "\n";
                }
            }
            holder.tx_note_main.setText(contentStr);
            // Hides the content line when no entry produced text, so an empty line takes no space.
            if (holder.tx_note_main.getText().toString().isEmpty()) {
                holder.tx_note_main.setVisibility(View.GONE);
            } else {
                holder.tx_note_main.setVisibility(View.VISIBLE);
            }

            //图片点击监听，查看大图
            holder.gridView_note_img.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (al.get(index).getImgUrl() != null) {
                        // The cast holds for items passed through addItem, which stores an
                        // ArrayList.
                        ArrayList<String> urlslist = (ArrayList<String>) al.get(index).getImgUrl();
                        String[] urls = new String[al.get(index).getImgUrl().size()];
                        for (int i = 0; i < al.get(index).getImgUrl().size(); i++) {
                            urls[i] = urlslist.get(i);
                        }
                        Intent intent = new Intent(HomeworkActivity.this,
                                ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", arg2);
                        startActivity(intent);
                    }
                }
            });

            //底端弹出菜单，编辑和删除作业
            holder.homework_item_more_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PopupWindows(HomeworkActivity.this, layout_main, al.get(index).getHwid(), index);
                }
            });

            // A single image gets one full-width column; any other count, zero included, gets two.
            if(gridviewItem.get(index).getCount() == 1) {
                holder.gridView_note_img.setNumColumns(1);
            } else {
                holder.gridView_note_img.setNumColumns(2);
            }

            holder.gridView_note_img.setAdapter(gridviewItem.get(index));

            // Names that match none of these cases fall through to default and get the custom
            // colour.
            switch (Speciality.toSpeciality(specNameList.get(index))){
                case 奥数:{
                    holder.homework_title_layout.setBackgroundColor(shuxue_color);
                    break;
                }
                case 钢琴:{
                    holder.homework_title_layout.setBackgroundColor(gangqin_color);
                    break;
                }
                case 美术:{
                    holder.homework_title_layout.setBackgroundColor(huihua_color);
                    break;
                }
                case 舞蹈:{
                    holder.homework_title_layout.setBackgroundColor(wudao_color);
                    break;
                }
                case 英语:{
                    holder.homework_title_layout.setBackgroundColor(english_color);
                    break;
                }
                case 语文:{
                    holder.homework_title_layout.setBackgroundColor(yuwen_color);
                    break;
                }
                case 机器人:{
                    holder.homework_title_layout.setBackgroundColor(jiqiren_color);
                    break;
                }
                case 跆拳道:{
                    holder.homework_title_layout.setBackgroundColor(taiquandao_color);
                    break;
                }
                case 游泳:{
                    holder.homework_title_layout.setBackgroundColor(youyong_color);
                    break;
                }
                case 乐高积木:{
                    holder.homework_title_layout.setBackgroundColor(legao_color);
                    break;
                }
                case 棋牌:{
                    holder.homework_title_layout.setBackgroundColor(qipai_color);
                    break;
                }
                case 轮滑:{
                    holder.homework_title_layout.setBackgroundColor(lunhua_color);
                    break;
                }
                case 体能训练:{
                    holder.homework_title_layout.setBackgroundColor(tineng_color);
                    break;
                }
                case 篮球:{
                    holder.homework_title_layout.setBackgroundColor(lanqiu_color);
                    break;
                }
                case 英语启蒙:{
                    holder.homework_title_layout.setBackgroundColor(yingyuqimeng_color);
                    break;
                }
                case 亲子活动:{
                    holder.homework_title_layout.setBackgroundColor(qinzihuodong_color);
                    break;
                }
                case 智力开发:{
                    holder.homework_title_layout.setBackgroundColor(zhilikaifa_color);
                    break;
                }
                case 音乐启蒙:{
                    holder.homework_title_layout.setBackgroundColor(yinyueqimeng_color);
                    break;
                }
                default:{
                    holder.homework_title_layout.setBackgroundColor(zidingyi_color);
                    break;
                }
            }

            return convertView;
        }


        /**
         * ViewHolder for the child of the list
         */
        public class ViewHolder {
            /**
             * All views are looked up once when the row is inflated; getView then reuses them
             * through the tag.
             */
            public RelativeLayout homework_item_more_view;
            public RelativeLayout homework_title_layout;

            public TextView tx_note_title;
            public TextView tx_note_date;
            public TextView tx_note_main;
            public GridView gridView_note_img;
            public int check = 2;

            public ViewHolder(View view) {
                homework_item_more_view = (RelativeLayout)view.findViewById(R.id.homework_item_more_view);
                homework_title_layout = (RelativeLayout)view.findViewById(R.id.homework_title_layout);
                tx_note_title = (TextView) view.findViewById(R.id.tx_note_title);
                tx_note_date = (TextView) view.findViewById(R.id.tx_note_date);
                tx_note_main = (TextView) view.findViewById(R.id.tx_note_main);
                gridView_note_img = (GridView) view.findViewById(R.id.gridView_note_img);
            }
        }

    }

    /**
     * Pairs with the analytics call in onResume, which times the screen.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * The constructor shows the window itself, so creating an instance is the whole call and the
     * caller keeps no reference. The window is full width and focusable, with a background of
     * black at alpha 0xb0.
     */
    private class PopupWindows extends PopupWindow {
        private PopupWindows(final Context mContext, View parent, final int homeworkId, final int index) {

            View view = View.inflate(mContext, R.layout.item_homework_window, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            setBackgroundDrawable(dw);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            // On ACTION_UP above the top of ll_popup, the popup is dismissed. For example, with
            // ll_popup's top at 900, a release at y=400 dismisses it and one at y=1000 does not.
            // Returning true consumes every touch that reaches this view.
            view.setOnTouchListener(new OnTouchListener() {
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
            // The window is shown at the bottom of the parent's window before its buttons are
            // wired; the listeners still take effect because they are attached before any tap can
            // arrive.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_edit);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_delete);

            // Passes the id, image list, content, date and course id of the item at the stored
            // position. This relies on the adapter not having been reloaded while the popup was
            // open.
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //编辑作业
                    MyConstants.START_PUBLISHEDACTIVITY_FLAG = 2;

                    final Intent intent = new Intent(HomeworkActivity.this, PublishedActivity.class);
                    intent.putExtra("hwId", homeworkId);
                    intent.putStringArrayListExtra("imageUrl", (ArrayList<String>) adapter.getItem(index).getImgUrl());
                    intent.putExtra("edit", adapter.getItem(index).getContent());
                    intent.putExtra("date", adapter.getItem(index).getSelectTime());
                    intent.putExtra("class_id", adapter.getItem(index).getCourseId());
                    startActivity(intent);
                    dismiss();
                }
            });

            // Asks for confirmation first. On confirm, the delete request runs on a worker thread,
            // and every outcome dismisses the popup on the UI thread. A false result or an
            // exception shows a failure toast, and only success reloads the list.
            bt2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder myBuilder = new AlertDialog.Builder(HomeworkActivity.this);
                    myBuilder.setCancelable(true).setMessage("删除作业").setPositiveButton("删除",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread(new Runnable() {
                                        public void run() {

                                            try {
                                                if(NoteAndHomeworkToolsUtil.deleteHomework(homeworkId)) {
                                                    // referchHandler belongs to the main looper, so the
                                                    // reload runs on the UI thread even though it is
                                                    // sent from this worker thread.
                                                    referchHandler.sendEmptyMessage(1);
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            dismiss();
                                                        }
                                                    });
                                                }  else {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Toast.makeText(HomeworkActivity.this, "删除失败！",1500).show();
                                                            dismiss();
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(HomeworkActivity.this, "删除失败！",1500).show();
                                                        dismiss();
                                                    }
                                                });
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                // The dialog closes itself; this also closes the popup behind it.
                                public void onClick(DialogInterface dialog,int which) {
                                    dismiss();
                                }
                            });
                    AlertDialog myDialog = myBuilder.create();
                    myDialog.show();
                }
            });
        }
    }

    private long exitTime = 0;

}
