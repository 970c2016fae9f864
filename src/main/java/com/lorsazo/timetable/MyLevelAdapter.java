package com.lorsazo.timetable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 小孩阶段（左列），选中的一行高亮
 */
public class MyLevelAdapter extends BaseAdapter {
	private Context context;
	private String[] groups;
	private int selectedPosition = -1;

	public MyLevelAdapter(Context context, String[] groups) {
		this.context = context;
		this.groups = groups;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return groups.length;
	}

	@Override
	public Object getItem(int position) {
		return groups[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater
				.from(context).inflate(R.layout.item_relationship, parent, false));
		row.setText(groups[position]);
		row.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#EEEEEE"));
		row.setTextColor(position == selectedPosition ? context.getResources().getColor(R.color.top_bar) : Color.parseColor("#212121"));
		return row;
	}
}
