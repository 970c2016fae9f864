package com.example.autolistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Stand-in for the unpublished AutoListView widget: a ListView that asks its OnLoadListener for
 * the next page when its last row comes into view. It asks once until onLoadComplete(), and no
 * more after setResultSize() reports a page shorter than a full one (5 rows, the page the app
 * loads).
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PAGE_SIZE = 5;

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private boolean loading;
	private boolean loadFull;

	public AutoListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onLoadComplete() {
		loading = false;
	}

	public void setResultSize(int resultSize) {
		loadFull = resultSize < PAGE_SIZE;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !loading && !loadFull && onLoadListener != null) {
			loading = true;
			onLoadListener.onLoad();
		}
	}
}
