/*
 * Gives the same circular clipping as CircularImage under a second name; its three constructors
 * only pass their arguments on to the parent's.
 */
package com.lorsazo.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像（任务卡、成绩墙）：与CircularImage相同
 */
public class CircleImageView extends CircularImage {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
