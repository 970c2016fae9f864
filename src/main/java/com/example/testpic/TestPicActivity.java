/*
 * Lists every image file path from MediaStore, newest added first, in a grid; each tap toggles
 * that path in chosen, and "完成" appends chosen to Bimp.drr and closes. The adapter reads paths and
 * chosen directly, so each change to chosen is followed by notifyDataSetChanged to redraw the
 * check marks. The limit of 9 counts the paths already in Bimp.drr plus those chosen here, so this
 * screen cannot push the total past 9. Leaving through the back button discards chosen, and
 * Bimp.drr stays as it was.
 */
package com.example.testpic;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsazo.timetable.R;
import com.lorsazo.util.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The album: every picture on the device, newest first. The ones tapped are picked; "完成" adds
 * them to Bimp.drr, which holds at most 9.
 */
public class TestPicActivity extends Activity {
    /**
     * File paths in cursor order; a grid position is an index into this list.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Paths picked in this visit, in tap order; this is also the order in which they are appended
     * to Bimp.drr.
     */
    private ArrayList<String> chosen = new ArrayList<String>();
    private ImageGridAdapter adapter;

    /**
     * Shared by every cell: loading and error placeholders, plus a memory cache so that scrolling
     * back does not decode the files again.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageOnFail(R.drawable.load_error)
            .cacheInMemory(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }
        // The projection holds only the DATA column, so getString(0) is the file path; ordering by
        // DATE_ADDED DESC puts the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty, and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView gridview = (GridView) findViewById(R.id.gridview);
        adapter = new ImageGridAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Unpicking is checked first, so an already chosen picture can still be removed
                // when the limit is reached.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (Bimp.drr.size() + chosen.size() < 9) {
                    chosen.add(path);
                } else {
                    Toast.makeText(TestPicActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            }
        });
        initTopBar();
    }

    public void initTopBar() {
        RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("相册");
        TextView right_textview = (TextView) findViewById(R.id.right_tx);
        right_textview.setText("完成");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.drr.addAll(chosen);
                finish();
            }
        });
    }

    private class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; a new view is inflated only when there is none to
            // recycle.
            if (convertView == null) {
                convertView = View.inflate(TestPicActivity.this, R.layout.item_image_grid, null);
            }
            ImageLoader.getInstance().displayImage("file://" + paths.get(position),
                    (ImageView) convertView.findViewById(R.id.image), options);
            // The visibility is set on every bind, because a recycled cell still carries the mark
            // of the path it showed before.
            convertView.findViewById(R.id.isselected).setVisibility(
                    chosen.contains(paths.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
