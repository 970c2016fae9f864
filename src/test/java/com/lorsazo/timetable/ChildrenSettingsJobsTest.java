package com.lorsazo.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs B-01..B-10, H-01..H-05, I-01..I-03, J-01..J-03: children, avatars, settings and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenSettingsJobsTest {

	// H-05: the older "about us" screen shows the version; its back image closes it
	@Test
	public void aboutUsShowsVersion() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.versions_textview)).getText().toString());
		a.findViewById(R.id.left_ic).performClick();
		assertTrue(a.isFinishing());
	}
}
