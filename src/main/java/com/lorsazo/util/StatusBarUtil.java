/*
 * Makes the window's status bar translucent and tints it with the top_bar color through
 * SystemBarTintManager, then marks a root view to fit system windows so its content is laid out
 * below the bar.
 */
package com.lorsazo.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorsazo.timetable.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 沉浸式状态栏（4.4 起，调用者先判断版本）：状态栏透明并染成顶栏的颜色，界面的根布局让出状态栏的高度
 */
public class StatusBarUtil {

	/**
	 * 根布局取界面内容的第一个 View
	 */
	public static void setStatusBar(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// With nothing in the content frame yet, null is passed and only the tint is applied.
		setStatusBar(activity, content.getChildCount() > 0 ? content.getChildAt(0) : null);
	}

	public static void setStatusBar(Activity activity, View root) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bar);
		if (root != null) {
			root.setFitsSystemWindows(true);
		}
	}
}
