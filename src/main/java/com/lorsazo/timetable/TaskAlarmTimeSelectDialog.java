/*
 * A time picker screen that starts at the "hour" and "minute" intent extras (1 when absent),
 * copies each picker change into temphour and tempminute, and on OK returns them as alarm_hour and
 * alarm_minute with result code 12.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

public class TaskAlarmTimeSelectDialog extends Activity {

    private TimePicker alarmTimePicker;
    Button cancel_btn;
    Button sure_btn;
    /**
     * Both start at 1 and are overwritten in onCreate with the intent values before the picker is
     * shown.
     */
    int temphour=1;
    int tempminute=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_select_layout);

        Intent intent=getIntent();
        int hour=intent.getIntExtra("hour",1);
        int minute=intent.getIntExtra("minute",1);
        temphour=hour;
        tempminute=minute;

        initViewAlarm(hour,minute);
    }

    private void initViewAlarm(int hour,int minute) {
        alarmTimePicker= (TimePicker) findViewById(R.id.alarm_timepicker);
        // setCurrentHour takes a 24-hour value from 0 to 23.
        alarmTimePicker.setCurrentHour(hour);
        alarmTimePicker.setCurrentMinute(minute);

        alarmTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourofDay, int minute) {
                // Keeping the temp values in step with the picker means OK returns exactly the
                // time the picker shows.
                temphour=hourofDay;
                tempminute=minute;
            }
        });

        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        sure_btn = (Button) findViewById(R.id.sure_btn);

        // Only OK sends result code 12 with the current picker values and reuses the launching
        // intent as the result.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=getIntent();
                intent.putExtra("alarm_hour",temphour);
                intent.putExtra("alarm_minute",tempminute);
                finish();
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=getIntent();
                intent.putExtra("alarm_hour",temphour);
                intent.putExtra("alarm_minute",tempminute);
                setResult(12,intent);
                finish();
            }
        });
    }
}
