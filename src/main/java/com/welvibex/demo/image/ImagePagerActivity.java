/*
 * Full-screen viewer stepping through the intent's image URLs in a single ImageView. The image's
 * touch listener feeds a GestureDetector that turns horizontal flings into show(index ± 1) and a
 * confirmed tap into finish(). show() alone changes index, updates the position label and passes
 * the URL to the shared ImageLoader.
 */
package com.welvibex.demo.image;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsazo.timetable.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the pictures of "image_urls" (String[], "file:///" paths or http URLs) full screen,
 * starting at "image_index". A swipe turns to the next or previous picture; a tap closes.
 */
public class ImagePagerActivity extends Activity {
    private String[] urls;
    private int index;
    private ImageView image;
    private TextView indicator;
    private GestureDetector detector;

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageOnFail(R.drawable.load_error)
            .cacheInMemory(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        urls = getIntent().getStringArrayExtra("image_urls");
        image = (ImageView) findViewById(R.id.image);
        indicator = (TextView) findViewById(R.id.indicator);
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming, or no fling or tap
                // would be seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Only mostly horizontal flings page; a leftward one (negative velocityX) goes
                    // to the next picture.
                    show(velocityX < 0 ? index + 1 : index - 1);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }
        });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        // -1 matches no position, so the first show() passes the same-index check; a missing
        // image_index opens at 0.
        index = -1;
        show(getIntent().getIntExtra("image_index", 0));
    }

    private void show(int position) {
        // Drops out-of-range targets, so flinging back from 0 or past the last picture does
        // nothing, and skips reloading the current one.
        if (position < 0 || position >= urls.length || position == index) {
            return;
        }
        index = position;
        // One-based label: index 2 of 5 shows 3/5.
        indicator.setText((index + 1) + "/" + urls.length);
        ImageLoader.getInstance().displayImage(urls[index], image, options);
    }
}
