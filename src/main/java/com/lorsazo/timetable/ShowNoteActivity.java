/*
 * Shows one note passed in as the serializable "NoteItem" extra: course name, formatted insert
 * date, content and an image grid. Tapping an image opens ImagePagerActivity at that index with
 * all URLs as a string array. The top bar's right button opens a bottom popup: edit sets
 * START_PUBLISHEDACTIVITY_FLAG to 2 and launches AddNotebookActivity with the note, and delete
 * confirms, calls deleteNote on a worker thread, sets MyConstants.notebookChanged on success and
 * finishes. When that flag is set, onResume refetches the child's notes, picks the one with the
 * same id and redraws every field, rebuilding the grid adapter.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testpic.AddNotebookActivity;
import com.welvibex.demo.image.ImagePagerActivity;
import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.MyGridViewNote;
import com.lorsazo.my.myclass.NoScrollGridAdapter;
import com.lorsazo.my.myclass.NoteItem;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.MyTimeUtil;
import com.lorsazo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowNoteActivity extends Activity {

    MyGridViewNote gridView_note_img;
    NoScrollGridAdapter showNoScrollGridAdapter;

    TextView noteshow_coursename;
    TextView noteshow_date;
    TextView noteshow_content;
    private TextView title_textView;
    private RelativeLayout left_imageview;
    private RelativeLayout right_textview;
    /**
     * Set from the intent in initView and possibly replaced in onResume after a reload; each popup
     * receives the value current when it was opened.
     */
    private NoteItem showNoteItem;

    LinearLayout layout_main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_notebook_layout);

        // The popup anchor layout_main is read when the button is tapped, not here. Wiring the top
        // bar before layout_main is assigned therefore works.
        initTopBar();

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        // layout_main is looked up on every version, because the top-bar popup is anchored to it;
        // only the status bar styling needs SDK 19.
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setStatusBar(this, layout_main);
        }

        initView();
    }

    private void initView() {
        noteshow_coursename = (TextView) findViewById(R.id.noteshow_coursename);
        noteshow_date = (TextView) findViewById(R.id.noteshow_date);
        noteshow_content = (TextView) findViewById(R.id.noteshow_content);
        gridView_note_img = (MyGridViewNote) findViewById(R.id.gridView_note_img);

        // initView relies on this extra being present, because the next lines read the note's
        // fields straight away.
        showNoteItem = (NoteItem) getIntent().getSerializableExtra("NoteItem");
        noteshow_coursename.setText(showNoteItem.getCourseName());
        noteshow_date.setText(MyTimeUtil.dateFormat(MyTimeUtil.getDateByTime(showNoteItem.getinsertTime())));
        noteshow_content.setText(showNoteItem.getContent());

        showNoScrollGridAdapter = new NoScrollGridAdapter(this, showNoteItem.getImageUrL(), 1);
        gridView_note_img.setAdapter(showNoScrollGridAdapter);
        gridView_note_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without an image URL list, a tap on the grid does nothing.
                if (showNoteItem.getImageUrL() != null) {
                    ArrayList<String> urlslist = showNoteItem.getImageUrL();
                    // The ArrayList is copied into a String[] because the pager receives the URLs
                    // as an array extra; e.g. 3 URLs fill urls[0..2], and position chooses the
                    // image shown first.
                    String[] urls = new String[showNoteItem.getImageUrL().size()];
                    for (int i = 0; i < showNoteItem.getImageUrL().size(); i++) {
                        urls[i] = urlslist.get(i);
                    }
                    Intent intent = new Intent(ShowNoteActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
    }

    public void initTopBar() {

        right_textview = (RelativeLayout) findViewById(R.id.right_tx);
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindows(ShowNoteActivity.this, layout_main,showNoteItem);
            }
        });


        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText(R.string.notebookshow);

    }

    /**
     * Builds, styles and shows itself in the constructor, so callers only create it and keep no
     * reference.
     */
    private class PopupWindows extends PopupWindow {
        @SuppressWarnings("deprecation")
        private PopupWindows(Context mContext, View parent, final NoteItem showNoteItem) {
            View view = View.inflate(mContext, R.layout.item_homework_window, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            final LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // A semi-transparent dark background is set together with focusable and
            // outside-touchable, so the popup takes focus and a tap outside its window dismisses
            // it.
            setBackgroundDrawable(new ColorDrawable(0xb0000000));
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On ACTION_UP above the top edge of ll_popup the popup closes; e.g. with
                    // ll_popup's top at 900, a release at y 400 dismisses it, while one at y 950
                    // does not. Returning true consumes every touch on the root view.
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

            // Anchored to the bottom of layout_main, which must already be assigned; onCreate does
            // that before any tap can reach the button.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_edit);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_delete);

            // 编辑按钮的监听事件
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //编辑事件
                    Intent intent = new Intent(ShowNoteActivity.this, AddNotebookActivity.class);
                    intent.putExtra("NoteItem", showNoteItem);
                    // The shared flag is set to 2 before the launch, and the editor is started
                    // with request code 4.
                    MyConstants.START_PUBLISHEDACTIVITY_FLAG = 2;
                    startActivityForResult(intent, 4);
                    dismiss();
                }
            });
            // 删除按钮的监听事件
            bt2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    AlertDialog.Builder myBuilder = new AlertDialog.Builder(ShowNoteActivity.this);
                    myBuilder.setCancelable(true).setMessage("删除笔记")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    // The network delete runs off the UI thread; each outcome
                                    // posts its UI work back through runOnUiThread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (NoteAndHomeworkToolsUtil.deleteNote(showNoteItem.getNoteId())) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismiss();
                                                            // notebookChanged is set before finish, so the flag
                                                            // is already raised when the screen closes.
                                                            MyConstants.notebookChanged = true;
                                                            finish();
                                                        }
                                                    });
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(ShowNoteActivity.this, "删除失败！", 1500).show();
                                                            dismiss();
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                // A thrown exception is handled like a false result:
                                                // a toast and the popup is dismissed, and the note
                                                // stays on screen.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ShowNoteActivity.this, "删除失败！", 1500).show();
                                                        dismiss();
                                                    }
                                                });
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling the confirmation also closes the popup, not just
                                    // the dialog.
                                    dismiss();
                                }
                            });
                    AlertDialog myDialog = myBuilder.create();
                    myDialog.show();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read but not reset in this method, so every resume while it stays true
        // reloads the note.
        if(MyConstants.notebookChanged) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = getSharedPreferences("Remind_preference", MODE_PRIVATE);
                    String loginPhoneNumber = sp.getString("loginPhoneNumber", "1");
                    DB_Operation db = new DB_Operation();
                    try {
                        // Uses the same first-child lookup as the task list: the user from the
                        // stored phone number, then the first child's cid parsed as an integer.
                        List<NoteItem> myNoteItemList = NoteAndHomeworkToolsUtil.queryAllNote(Integer.valueOf(db.getchild_info(ShowNoteActivity.this, (db.get_user_info(ShowNoteActivity.this, loginPhoneNumber).getId())).get(0).getCid()), 5);
                        for (int i = 0; i < myNoteItemList.size(); i++) {
                            // Matches on note id; when no note matches, showNoteItem keeps its old
                            // value and the fields below are redrawn from it.
                            if (myNoteItemList.get(i).getNoteId() == showNoteItem.getNoteId()) {
                                showNoteItem = myNoteItemList.get(i);
                                break;
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                noteshow_coursename.setText(showNoteItem.getCourseName());
                                noteshow_date.setText(MyTimeUtil.dateFormat(MyTimeUtil.getDateByTime(showNoteItem.getinsertTime())));
                                noteshow_content.setText(showNoteItem.getContent());

                                // The old adapter is cleared and detached before a new one is
                                // built, because the refreshed note may carry a different image
                                // URL list.
                                showNoScrollGridAdapter.clear();
                                showNoScrollGridAdapter = null;
                                gridView_note_img.setAdapter(null);

                                showNoScrollGridAdapter = new NoScrollGridAdapter(ShowNoteActivity.this, showNoteItem.getImageUrL(), 1);
                                gridView_note_img.setAdapter(showNoScrollGridAdapter);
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
    }
}
