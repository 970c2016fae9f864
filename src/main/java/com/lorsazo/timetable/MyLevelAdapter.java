/*
 * Shows the left column of stage names as item_relationship rows, drawing the one row at the
 * position given to setSelectedPosition in white with the top_bar text colour and every other row
 * in the fixed default colours.
 */
package com.lorsazo.timetable;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 小孩阶段（左列），选中的一行高亮
 */
public class MyLevelAdapter extends ArrayAdapter<String> {
	/**
	 * -1 matches no row, so every row is drawn unselected until a position is set; changing it
	 * does not redraw by itself, so the list has to be refreshed afterwards.
	 */
	private int selectedPosition = -1;

	public MyLevelAdapter(Context context, String[] groups) {
		super(context, R.layout.item_relationship, groups);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#EEEEEE"));
		row.setTextColor(position == selectedPosition ? getContext().getResources().getColor(R.color.top_bar) : Color.parseColor("#212121"));
		return row;
	}
}
