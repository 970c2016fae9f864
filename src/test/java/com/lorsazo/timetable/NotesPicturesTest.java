package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvibex.demo.image.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesPicturesTest {

    /** J-04: the pictures open full screen at the tapped one; a swipe turns to the next. */
    @Test
    public void picturesOpenFullScreenAndSwipe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new String[]{"file:///a.jpg", "file:///b.jpg", "file:///c.jpg"})
                .putExtra("image_index", 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        TextView indicator = (TextView) pager.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        swipe(pager.findViewById(R.id.image), 400, 50);
        assertEquals("3/3", indicator.getText().toString());
        swipe(pager.findViewById(R.id.image), 400, 50);
        assertEquals("3/3", indicator.getText().toString());
        swipe(pager.findViewById(R.id.image), 50, 400);
        assertEquals("2/3", indicator.getText().toString());
    }

    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
