/*
 * Feeds one inner array of levels to the right-column list; groupIndex must be a valid index into
 * levels, or the constructor throws.
 */
package com.lorsazo.timetable;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 所选阶段的年级（右列）：levels[groupIndex]
 */
public class SubAdapter extends ArrayAdapter<String> {

	public SubAdapter(Context context, String[][] levels, int groupIndex) {
		super(context, R.layout.item_relationship, levels[groupIndex]);
	}
}
