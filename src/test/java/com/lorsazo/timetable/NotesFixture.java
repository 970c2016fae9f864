package com.lorsazo.timetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.example.testpic.Bimp;
import com.example.testpic.TestPicActivity;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.httpclient.Http_post_json_AddCourse;
import com.lorsazo.my.myclass.Class_info;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyTimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the notes and homework tests start from: a child's course, pictures and an album. */
final class NotesFixture {
    private NotesFixture() {
    }

    /**
     * A weekly course of the parent's child starting this week, on the course server replacement
     * and (expanded into its lessons) in the local database, as the course screens leave it.
     */
    static Class_info course(Context context, SignedUpParent parent, String name) throws Exception {
        int week = MyTimeUtil.getWeeks(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        Class_info course = new Class_info(name, "校内课", week, 10, 1, new String[] {"1"}, new String[] {"18:00"},
                new String[] {"19:00"}, "少年宫@", 0, "1200", "", parent.childId);
        String courseId = new JSONObject(Http_post_json_AddCourse.getjson(course, parent.phone, parent.cid)
                .getString("result")).getString("errorMessage");
        new DB_Operation().insert_entire_class(context, new Class_info(name, "校内课", week, 10, 1, new String[] {"1"},
                new String[] {"18:00"}, new String[] {"19:00"}, "少年宫@", 0, "1200", courseId, parent.childId));
        for (Class_info stored : new DB_Operation().return_total_class(context, parent.childId)) {
            if (stored.getOthers().equals(courseId)) {
                return stored;
            }
        }
        throw new AssertionError("course not stored: " + name);
    }

    /** A small JPEG in the app's files, as the camera or the album leaves one. */
    static File picture(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The device's album (MediaStore's pictures) holds these files. */
    static void album(File... pictures) {
        Album.paths = pictures;
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    /**
     * In an editor (homework or note): taps "+" under the pictures, then 从相册中选择, picks these
     * album pictures, taps 完成 and comes back; waits until the editor has decoded them all.
     */
    static void pickFromAlbum(ActivityController<? extends Activity> editor, int... positions) {
        Activity activity = editor.get();
        ((GridView) activity.findViewById(R.id.noScrollgridview)).performItemClick(null, Bimp.bmp.size(), 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        TestPicActivity album = Robolectric.buildActivity(TestPicActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        for (int position : positions) {
            ((GridView) album.findViewById(R.id.gridview)).performItemClick(null, position, position);
        }
        album.findViewById(R.id.right_tx).performClick();
        editor.pause().stop().restart().resume();
        Wait.until("the picked pictures decoded", () -> Bimp.bmp.size() == Bimp.drr.size());
    }

    /** MediaStore's picture table, as TestPicActivity reads it. */
    public static class Album extends ContentProvider {
        static File[] paths = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (File path : paths) {
                cursor.addRow(new Object[] {path.getPath()});
            }
            return cursor;
        }

        /** The scan of a new file (as a camera intent's output is): it is named by its file Uri here. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
