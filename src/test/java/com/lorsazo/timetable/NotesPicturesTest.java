/*
 * Robolectric tests for the pictures of the homework editor and the full-screen viewer. The first
 * test fills the static lists in Bimp from the album and the camera, then drops one picture in the
 * preview. The picked paths in Bimp.drr and the decoded bitmaps in Bimp.bmp are shared static
 * state between the editor and the preview. The second test drives ImagePagerActivity's page
 * indicator with swipes synthesized by swipe().
 */
package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.testpic.Bimp;
import com.example.testpic.PhotoActivity;
import com.example.testpic.PublishedActivity;
import com.lorsazo.testsupport.CourseServerRule;
import com.lorsazo.testsupport.SignedUpParent;
import com.lorsazo.testsupport.Wait;
import com.lorsazo.util.MyConstants;
import com.welvibex.demo.image.ImagePagerActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Pictures: the camera, the album, the preview of a picked picture, and the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
public class NotesPicturesTest {
    @Rule
    public CourseServerRule server = new CourseServerRule();

    /** Pictures come from the album and the camera; one is dropped in its preview. */
    @Test
    public void picturesArePickedAndOneDroppedInThePreview() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        SignedUpParent.create(context, "13800000026");
        File first = NotesFixture.picture(context, "first");
        File second = NotesFixture.picture(context, "second");
        NotesFixture.album(first, second);
        // External storage is marked as mounted before the camera is asked for, as the photo is
        // written to a path under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyConstants.START_PUBLISHEDACTIVITY_FLAG = 1;
        ActivityController<PublishedActivity> editor = Robolectric.buildActivity(PublishedActivity.class).setup();
        PublishedActivity homework = editor.get();
        GridView grid = (GridView) homework.findViewById(R.id.noScrollgridview);
        NotesFixture.pickFromAlbum(editor, 0, 1);
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), Bimp.drr);
        // Two pictures plus one more cell give 3; that cell, at position 2, is the one tapped to
        // bring up the camera option.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, 2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(homework).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera would write to this EXTRA_OUTPUT path; a real picture is moved there and the
        // result is given with no data, as a camera does when it writes to the path it was given.
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertTrue(photo.contains("/myimage/"));
        NotesFixture.picture(context, "photo").renameTo(new File(photo));
        shadowOf(homework).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo is appended after the two album pictures, at index 2.
        assertEquals(photo, Bimp.drr.get(2));

        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(homework).getNextStartedActivity();
        // The preview is told which picture was tapped through the ID extra.
        assertEquals(0, preview.getIntExtra("ID", -1));
        PhotoActivity photoScreen = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        photoScreen.findViewById(R.id.right_tx).performClick();
        assertTrue(photoScreen.isFinishing());
        // right_tx in the preview drops its picture: [first, second, photo] becomes [second,
        // photo].
        assertEquals(Arrays.asList(second.getPath(), photo), Bimp.drr);
        editor.pause().stop().restart().resume();
        // Restarting the editor makes it decode the remaining pictures, so two bitmaps are
        // expected.
        Wait.until("the photo decoded", () -> Bimp.bmp.size() == 2 && Bimp.max == 2);
        editor.destroy();
    }

    /** The pictures open full screen at the tapped one; a swipe turns to the next. */
    @Test
    public void picturesOpenFullScreenAndSwipe() {
        // Three URLs opened at index 1; the indicator is one-based, so it reads 2/3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new String[]{"file:///a.jpg", "file:///b.jpg", "file:///c.jpg"})
                .putExtra("image_index", 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        TextView indicator = (TextView) pager.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        // Dragging right to left turns to the next page; on the last page a further drag leaves it
        // at 3/3, and a left-to-right drag goes back.
        swipe(pager.findViewById(R.id.image), 400, 50);
        assertEquals("3/3", indicator.getText().toString());
        swipe(pager.findViewById(R.id.image), 400, 50);
        assertEquals("3/3", indicator.getText().toString());
        swipe(pager.findViewById(R.id.image), 50, 400);
        assertEquals("2/3", indicator.getText().toString());
    }

    static void swipe(View view, float fromX, float toX) {
        // A drag is a down, a move at the midpoint and an up over 40 ms, all at y 100 with no meta
        // state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
