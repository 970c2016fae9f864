/*
 * Picked pictures live in the static Bimp lists that this screen shares with the picker and
 * preview screens. Paths or URLs are appended to Bimp.drr, GridAdapter.update decodes the new ones
 * on a worker thread and advances Bimp.max, and the grid shows Bimp.bmp. Saving uploads the scaled
 * copies from FileUtils.SDPATH on a worker thread through NoteAndHomeworkToolsUtil, then deletes
 * them and sets MyConstants.notebookChanged. onDestroy clears Bimp, so the picture state lasts
 * only as long as this screen.
 */
package com.example.testpic;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.NoteAndHomeworkToolsUtil;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.my.myclass.NoteItem;
import com.lorsazo.my.myclass.Note_info;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.timetable.HomeworkClassSelectActivity;
import com.lorsazo.timetable.R;
import com.lorsazo.util.MyConstants;
import com.lorsazo.util.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adds a note to a course (MyConstants.START_PUBLISHEDACTIVITY_FLAG 1) or edits one (2): its text
 * and up to 9 pictures. A notebook note comes as the extra "NoteItem" (edit) or is added to the
 * extra "course", or else to the course chosen here. A lesson's note comes from the lesson screen
 * through MyConstants.noteSingle_class; it is also kept in the local database, where that screen
 * reads it.
 */
public class AddNotebookActivity extends Activity {
    /**
     * Request code for the camera started by photo(); the course picker uses 111.
     */
    private static final int TAKE_PICTURE = 0;
    private EditText add_notebook_edit;
    private TextView notebook_add_class_textview;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private TextView right_textview;
    LinearLayout layout_main;

    private Class_info course;
    private NoteItem editNote;
    private Single_class lesson;
    private Note_info lessonNote;
    /**
     * The file the camera is asked to write to; photo() sets it, and it is added to Bimp.drr when
     * the camera returns OK.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_notebook_layout);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }
        // The lesson screen hands its lesson over for this one start.
        lesson = MyConstants.noteSingle_class;
        // Cleared at once, so a later start of this screen sees null unless the lesson screen sets
        // it again.
        MyConstants.noteSingle_class = null;
        add_notebook_edit = (EditText) findViewById(R.id.add_notebook_edit);
        notebook_add_class_textview = (TextView) findViewById(R.id.notebook_add_class_textview);
        // initCourse runs before initEdit, which may then replace the course label with the edited
        // note's course name.
        initCourse();
        if (MyConstants.START_PUBLISHEDACTIVITY_FLAG == 2) {
            initEdit();
        }
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        adapter = new GridAdapter();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell after the pictures is "+".
                if (position == Bimp.bmp.size()) {
                    new PopupWindows(AddNotebookActivity.this, noScrollgridview);
                } else {
                    // Any other position is a decoded picture, and PhotoActivity gets its index as
                    // the "ID" extra.
                    Intent intent = new Intent(AddNotebookActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Decodes any paths initEdit put into Bimp.drr; the grid refreshes when the worker thread
        // finishes.
        adapter.update();
        initTopBar();
    }

    /** The note's course: the lesson's, the one handed over, or the child's first. */
    private void initCourse() {
        if (lesson != null) {
            // For a lesson, the course is looked up by the lesson's class id, and its label gets
            // no click listener, so it cannot be changed.
            course = lesson.getclassinfo(this, lesson.getClass_id());
        } else if (getIntent().hasExtra("course")) {
            course = (Class_info) getIntent().getSerializableExtra("course");
        } else {
            SharedPreferences sp = getSharedPreferences("Remind_preference", MODE_PRIVATE);
            DB_Operation db = new DB_Operation();
            // Courses come from the first child of the user stored under the saved login phone
            // number; with no child the list stays empty and course stays null.
            ArrayList<Child_info> Child_al = db.getchild_info(this, db.get_user_info(this, sp.getString("loginPhoneNumber", "")).getId());
            ArrayList<Class_info> myClass_infolist = Child_al.isEmpty() ? new ArrayList<Class_info>() : db.return_total_class(this, Child_al.get(0).getId());
            if (myClass_infolist.size() > 0) {
                course = myClass_infolist.get(0);
            }
            // Only a new notebook note may change its course.
            if (MyConstants.START_PUBLISHEDACTIVITY_FLAG != 2) {
                findViewById(R.id.notebook_add_class_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(AddNotebookActivity.this, HomeworkClassSelectActivity.class), 111);
                    }
                });
            }
        }
        // A null course shows the prompt, and save() then refuses unless a note is being edited.
        notebook_add_class_textview.setText(course != null ? course.getClass_name() : "请先添加课程");
    }

    /** Fills the screen with the note being edited. */
    private void initEdit() {
        String content = "";
        ArrayList<String> images = new ArrayList<String>();
        if (getIntent().hasExtra("NoteItem")) {
            editNote = (NoteItem) getIntent().getSerializableExtra("NoteItem");
            notebook_add_class_textview.setText(editNote.getCourseName());
            content = editNote.getContent();
            images = editNote.getImageUrL();
        } else if (lesson != null) {
            lessonNote = new DB_Operation().get_lesson_note(this, lesson.getId());
            // getImg_no says how many entries of img_list and img_list_y the loop below reads.
            content = lessonNote.getNotetext();
            // A picture still on this device is used from there, else from the server.
            for (int j = 0; j < lessonNote.getImg_no(); j++) {
                String local = lessonNote.img_list.get(j);
                images.add(new File(local).isFile() ? local : lessonNote.img_list_y.get(j));
            }
        }
        add_notebook_edit.setText(content);
        // Pictures are appended to whatever Bimp.drr already holds, stopping once it holds 9.
        for (int i = 0; i < images.size() && Bimp.drr.size() < 9; i++) {
            Bimp.drr.add(images.get(i));
        }
    }

    public void initTopBar() {
        RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_textView = (TextView) findViewById(R.id.title);
        if (MyConstants.START_PUBLISHEDACTIVITY_FLAG == 2) {
            title_textView.setText("编辑笔记");
        } else {
            title_textView.setText(R.string.noteadd);
        }
        right_textview = (TextView) findViewById(R.id.right_tx);
        right_textview.setText("完成");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String content = add_notebook_edit.getText().toString();
        // A notebook note being edited keeps its own course, so only a new note needs one.
        if (course == null && editNote == null) {
            Toast.makeText(this, "请先添加课程", Toast.LENGTH_SHORT).show();
            return;
        }
        // A note needs text that is not only whitespace, or at least one picture; Bimp.drr counts
        // pictures even before they are decoded.
        if (content.trim().length() == 0 && Bimp.drr.size() == 0) {
            Toast.makeText(this, "请添加图片或文字", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("操作中，请稍候……");
        progressDialog.show();
        // Stops a second tap from starting a second upload; the button is enabled again on the UI
        // thread when the worker ends.
        right_textview.setClickable(false);
        // The scaled copies that the loader saved are what is uploaded.
        final ArrayList<String> list = new ArrayList<String>();
        // Only the first Bimp.max entries have been decoded and saved, so only those are uploaded;
        // "/x/IMG_1.jpg" becomes SDPATH + "IMG_1.JPEG".
        for (int i = 0; i < Bimp.max; i++) {
            list.add(FileUtils.SDPATH + baseName(Bimp.drr.get(i)) + ".JPEG");
        }
        new Thread(new Runnable() {
            public void run() {
                boolean result;
                try {
                    // An existing note, from the notebook or the lesson's local copy, is updated
                    // under its server id; otherwise a new note is added under the course's id
                    // from getOthers.
                    if (editNote != null || lessonNote != null) {
                        // For a lesson's note, getOthers holds the server id that saveLessonNote
                        // stored.
                        String noteId = editNote != null ? editNote.getNoteId() + "" : lessonNote.getOthers();
                        // No screen gives a note a label: it stays empty.
                        result = NoteAndHomeworkToolsUtil.updateNote(Integer.valueOf(noteId), "", content, list, list.size());
                        // Only a lesson's note is copied to the local database, and only after the
                        // server accepted it.
                        if (result && lesson != null) {
                            saveLessonNote(noteId, content);
                        }
                    } else {
                        // The server answers the new note's id, or "ERROR".
                        String noteId = NoteAndHomeworkToolsUtil.addNote(Integer.valueOf(course.getOthers()), content, list, list.size());
                        result = !noteId.equals("ERROR");
                        if (result && lesson != null) {
                            saveLessonNote(noteId, content);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, a non-numeric id in Integer.valueOf included, ends with result
                    // false, and the screen stays open.
                    e.printStackTrace();
                    result = false;
                }
                final boolean saved = result;
                if (saved) {
                    // The scaled copies are removed only on success, so a retry can upload them
                    // again.
                    for (int j = 0; j < list.size(); j++) {
                        new File(list.get(j)).delete();
                    }
                    MyConstants.notebookChanged = true;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog and the button are touched only here, back on the UI thread.
                        progressDialog.cancel();
                        right_textview.setClickable(true);
                        if (saved) {
                            finish();
                        } else {
                            Toast.makeText(AddNotebookActivity.this, "笔记保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** Keeps the lesson's note in the local database, with the pictures as picked here. */
    private void saveLessonNote(String noteId, String content) {
        ArrayList<String> local = new ArrayList<String>();
        ArrayList<String> remote = new ArrayList<String>();
        // The database row keeps 9 slots in each list: a picked entry goes into remote when it
        // starts with "http" and into local otherwise, the other list getting "", and slots from
        // Bimp.max on are empty in both.
        for (int i = 0; i < 9; i++) {
            String p = i < Bimp.max ? Bimp.drr.get(i) : "";
            boolean url = p.startsWith("http");
            local.add(url ? "" : p);
            remote.add(url ? p : "");
        }
        // An edited note keeps its first insert time; a new one is stamped with the current time.
        String time = lessonNote != null ? lessonNote.getInsert_time() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The edited row's id is passed on, or 0 for a new row, with Bimp.max as the picture
        // count; the row is then written with insertorupdatenote.
        Note_info info = new Note_info(lessonNote != null ? lessonNote.getId() : 0, lesson.getId(), Bimp.max,
                content, "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "", "", time,
                "", "", "", 0, lesson.getChildid());
        info.setImg_list(local);
        info.setImg_list_y(remote);
        info.setOthers(noteId);
        new DB_Operation().insertorupdatenote(this, info);
        MyConstants.noteChanged = true;
    }

    /** "/x/IMG_1.jpg" gives "IMG_1": the name the picture's scaled copy is saved under. */
    private static String baseName(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        // A dot at index 0, as in ".hidden", stays part of the name, and a name with no dot is
        // returned whole.
        return name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    public void photo() {
        // Without mounted external storage, no camera is started.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage");
            vFile.mkdirs();
            // A millisecond timestamp names the file, so each capture gets a new path and its
            // scaled copy gets its own base name.
            File file = new File(vFile, System.currentTimeMillis() + ".jpg");
            path = file.getPath();
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            try {
                // The result comes back to onActivityResult under TAKE_PICTURE.
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, or a grid that already holds 9, adds nothing.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.drr.size() < 9) {
            // This comes after onRestart, whose decoding has already begun.
            Bimp.drr.add(path);
            // This second update decodes the photo just added; the lock in update makes the two
            // runs take turns.
            adapter.update();
        } else if (requestCode == 111 && data != null && data.hasExtra("class_info")) {
            course = (Class_info) data.getSerializableExtra("class_info");
            notebook_add_class_textview.setText(course.getClass_name());
        }
    }

    @Override
    protected void onRestart() {
        // Back from the camera, the album or the preview: decode what was added.
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared lists here means the next note starts with no pictures.
        Bimp.initBimp();
        super.onDestroy();
    }

    private class PopupWindows extends PopupWindow {
        private PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(0xb0000000));
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Releasing a touch above the sheet, in the dimmed part, closes the popup;
                    // every touch is consumed.
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < ll_popup.getTop()) {
                        dismiss();
                    }
                    return true;
                }
            });
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On return, onRestart decodes whatever Bimp.drr has gained.
                    startActivity(new Intent(AddNotebookActivity.this, TestPicActivity.class));
                    dismiss();
                }
            });
            view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /** The picked pictures, then "+" while fewer than 9. */
    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows the decoded bitmaps: 3 decoded give 4 cells (3 pictures and "+"),
            // while 9 give 9 cells and no "+".
            return Bimp.bmp.size() < 9 ? Bimp.bmp.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AddNotebookActivity.this, R.layout.item_published_grida, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // The cell at index bmp.size() shows the "+" icon.
            if (position == Bimp.bmp.size()) {
                image.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
                image.setImageBitmap(Bimp.bmp.get(position));
            }
            return convertView;
        }

        /**
         * Decodes the pictures added to Bimp.drr since the last time (from Bimp.max on): a file
         * is scaled, a URL downloaded; each is saved under FileUtils.SDPATH for the upload. One
         * that can't be had is dropped.
         */
        public void update() {
            new Thread(new Runnable() {
                public void run() {
                    // One decoder at a time, so that no picture is decoded twice.
                    synchronized (Bimp.class) {
                        decode();
                    }
                    // The refresh is posted after the lock is released, even when nothing was
                    // decoded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }

        private void decode() {
            // Bimp.max is both the number of decoded entries and the index of the next one; it
            // advances on success, and a failed entry is removed instead, so the loop moves on
            // either way.
            while (Bimp.max < Bimp.drr.size()) {
                String p = Bimp.drr.get(Bimp.max);
                try {
                    Bitmap bm;
                    try {
                        // A local path is decoded by revitionImageSize; a URL is no file, so its
                        // IOException sends it to the download below.
                        bm = Bimp.revitionImageSize(p);
                    } catch (IOException e) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(p).openConnection();
                        // 3 s to connect and 5 s to read; a timeout throws, and the entry is
                        // dropped.
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(5000);
                        InputStream is = conn.getInputStream();
                        bm = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    // A URL has no readable EXIF and gives 0, so only local photos are rotated.
                    int degree = Bimp.readPictureDegree(p);
                    if (degree != 0) {
                        bm = Bimp.rotaingImageView(degree, bm);
                    }
                    // The copy is saved under the source's base name, the same name save()
                    // rebuilds for the upload.
                    FileUtils.saveBitmap(bm, baseName(p));
                    Bimp.bmp.add(bm);
                    Bimp.max++;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removing at Bimp.max shifts the next entry into this index, so the loop
                    // tries the same index again.
                    Bimp.drr.remove(Bimp.max);
                }
            }
        }
    }
}
