/*
 * Shows a full-screen picture for two seconds, or until the screen is touched, and then closes
 * with a zoom animation. The picture depends on two inputs: the "weekday" extra of the launching
 * intent, and the sex of the first child record stored for the user whose phone number is saved in
 * the "Remind_preference" preferences.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorsazo.dbhelper.DB_Operation;
import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.util.MyConstants;

import java.util.ArrayList;
import java.util.List;

public class TaskFinishAllActivity extends Activity {
    ImageView finish_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_alltask_layout);
        // Clears the shared static MyConstants flag as soon as this screen is created.
        MyConstants.TaskReferch = false;
        finish_image = (ImageView) findViewById(R.id.finish_image);
        List<Child_info> child_list = new ArrayList<Child_info>();
        DB_Operation db = new DB_Operation();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "Remind_preference", Context.MODE_PRIVATE);
        String loginPhoneNumber = sharedPreferences.getString(
                "loginPhoneNumber", "");
        // Two database lookups: first the user by the saved phone number, then that user's
        // children by id. The code expects at least one child, because only index 0 is read below.
        child_list = db.getchild_info(
                TaskFinishAllActivity.this,
                db.get_user_info(TaskFinishAllActivity.this, loginPhoneNumber)
                        .getId());
        Intent intent = getIntent();
        int weekday = intent.getIntExtra("weekday", 0);
        // A missing "weekday" extra reads as 0 and selects the finishall images, while any nonzero
        // value selects the finishahead images. In each pair, sex 0 picks the girl image and every
        // other value picks the boy image.
        if (weekday == 0) {
            if (child_list.get(0).getSex() == 0) {
                finish_image.setImageResource(R.drawable.finishallgirl);
            } else {
                finish_image.setImageResource(R.drawable.finishallboy);
            }
        } else {
            if (child_list.get(0).getSex() == 0) {
                finish_image.setImageResource(R.drawable.finishaheadallgirl);
            } else {
                finish_image.setImageResource(R.drawable.finishaheadallboy);
            }
        }
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the close runs on the UI thread 2000 ms
        // after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                finish();
            }
        }, 2 * 1000);

    }

    @Override
    protected void onDestroy() {
        // Resource id 0 clears the image, so the view stops holding the drawable.
        finish_image.setImageResource(0);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the initial press closes the screen early, and the event still goes on to the
        // default handler.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            finish();
        }
        return super.onTouchEvent(event);
    }
}
