/*
 * A full-width calendar window with no dimming behind it, used to pick a date. It starts from the
 * Calendar passed in the "ccc" extra. Each selection updates year, month and dayOfMonth. Confirm
 * returns them on the launching intent with result code 2, while cancel finishes without setting a
 * result.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogActivity extends Activity {
    /**
     * Holds the selected date. The month is zero-based, as in Calendar and CalendarView.
     */
    public int year, month, dayOfMonth;
    private Button datepickerbtn, canceldatepickerbtn;
    CalendarView myCalendarView;
    Date dBefore;
    boolean setted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker_dialog);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window takes the whole display width, and a dimAmount of 0 leaves the screen behind
        // it undimmed.
        p.width = (int) (d.getWidth() * 1.0);
        p.alpha = 1.0f;
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);
        initData();
        initView();

    }

    private void initData() {
        Intent getIntent = getIntent();
        // The "ccc" extra is required; without it this cast or the next line fails.
        Calendar c = (Calendar) getIntent.getExtras().get("ccc");
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // Kept so that initView can place the calendar on the starting date.
        dBefore = c.getTime();
    }

    private void initView() {

        myCalendarView = (CalendarView) findViewById(R.id.calendarView1);
        myCalendarView.setDate(dBefore.getTime());

        myCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onSelectedDayChange(CalendarView view, int y, int m,
                    int d) {
                year = y;
                month = m;
                dayOfMonth = d;

            }
        });
        myCalendarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        datepickerbtn = (Button) findViewById(R.id.datepickerbtn);
        canceldatepickerbtn = (Button) findViewById(R.id.canceldatepickerbtn);
        datepickerbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent getIntent = getIntent();
                getIntent.putExtra("year", year);
                getIntent.putExtra("month", month);
                getIntent.putExtra("dayOfMonth", dayOfMonth);
                // The incoming intent is reused as the result, so its extras, including "ccc", go
                // back along with the chosen date.
                setResult(2, getIntent);
                finish();

            }
        });
        canceldatepickerbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();

            }
        });

    }
}
