/*
 * Feeds a grid of background pictures: each cell loads its URI through the shared ImageLoader, and
 * only the cell whose position equals select shows the selection marker.
 */
package com.lorsazo.my.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsazo.timetable.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The timetable backgrounds to choose from, by image URI, with the chosen one marked.
 */
public class BackgroundGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself, not a copy, so changes to it show once the grid is refreshed.
	 */
	private ArrayList<String> urls;
	/**
	 * Defaults to 0, so the first picture is marked until setSelect is called.
	 */
	private int select;

	public BackgroundGridAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for the marker to move.
	 */
	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled, so the image and the marker are both set again below and no cell
		// keeps an earlier picture's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.background_grid_item, parent, false);
		}
		ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) convertView.findViewById(R.id.image));
		convertView.findViewById(R.id.isselected).setVisibility(position == select ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
