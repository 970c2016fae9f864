package com.lorsazo.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 所选阶段的年级（右列）：levels[groupIndex]
 */
public class SubAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public SubAdapter(Context context, String[][] levels, int groupIndex) {
		this.context = context;
		this.items = levels[groupIndex];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater
				.from(context).inflate(R.layout.item_relationship, parent, false));
		row.setText(items[position]);
		return row;
	}
}
