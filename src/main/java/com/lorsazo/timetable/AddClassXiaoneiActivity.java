package com.lorsazo.timetable;

import android.os.Bundle;

/**
 * Adds or edits an in-school course ("校内课"): AddCourseActivity without speciality, place or
 * cost.
 */
public class AddClassXiaoneiActivity extends AddCourseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		inSchool = true;
		super.onCreate(savedInstanceState);
	}
}
