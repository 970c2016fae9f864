package com.lorsazo.util;

import android.widget.ListView;

import com.lorsazo.timetable.ShowClassActivity;

/**
 * 按各行的高度设定放在 ScrollView 中的 ListView 的高度（与 ShowClassActivity 的同名方法是同一件事）
 */
public class ListResetUtil {
	public static void reSetListViewHeight(ListView listView) {
		ShowClassActivity.reSetListViewHeight(listView);
	}
}
