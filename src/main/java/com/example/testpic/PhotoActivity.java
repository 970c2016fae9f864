/*
 * Shows the picture at index "ID" of the shared Bimp.bmp list at full size, under a top bar with a
 * back button, a position title and a delete action. onCreate must store position before it calls
 * initTopBar, because the image lookup, the title and the delete handler all read it. If the "ID"
 * extra is missing, index 0 is used. Deleting removes that index from Bimp.bmp and Bimp.drr,
 * lowers Bimp.max and closes the screen, so the screen that opened this one finds the shorter
 * lists when it resumes.
 */
package com.example.testpic;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.timetable.R;
import com.lorsazo.util.StatusBarUtil;

/**
 * Shows one picked picture ("ID", its place in Bimp.bmp) large; "删除" drops it from the pick.
 */
public class PhotoActivity extends Activity {
    /**
     * Index into both Bimp.bmp and Bimp.drr. It is set once in onCreate and read later by the
     * title and by the delete handler.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        // The status bar helper only runs on API 19 and above; older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }
        position = getIntent().getIntExtra("ID", 0);
        ((ImageView) findViewById(R.id.photo_image)).setImageBitmap(Bimp.bmp.get(position));
        initTopBar();
    }

    /**
     * Wires the bar. Back just finishes. The title is the 1-based position over the list size, so
     * position 2 of 5 pictures reads "3/5".
     */
    public void initTopBar() {
        RelativeLayout left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText((position + 1) + "/" + Bimp.bmp.size());
        TextView right_textview = (TextView) findViewById(R.id.right_tx);
        right_textview.setText("删除");
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bmp, drr and max move together, so the editor's loader stays in step.
                Bimp.bmp.remove(position);
                Bimp.drr.remove(position);
                Bimp.max--;
                // Closes at once after deleting, because position now names a different picture
                // (or lies past the end) and the "n/total" title is stale.
                finish();
            }
        });
    }
}
