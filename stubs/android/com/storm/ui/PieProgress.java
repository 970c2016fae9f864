package com.storm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the unpublished PieProgress widget: a circle whose filled slice shows the
 * progress, in degrees (0 to 360) from the top, clockwise.
 */
public class PieProgress extends View {
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public PieProgress(Context context) {
		this(context, null);
	}

	public PieProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint.setColor(0xFFDDDDDD);
		foregroundPaint.setColor(0xFF4CAF50);
	}

	public void setProgress(int degrees) {
		progress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
		canvas.drawOval(bounds, backgroundPaint);
		canvas.drawArc(bounds, -90, progress, true, foregroundPaint);
	}
}
