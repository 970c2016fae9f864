/*
 * Lets the user pan and pinch-zoom a bitmap behind a fixed square frame, and cuts out what the
 * frame shows. The image view draws the bitmap through the shared matrix. onSizeChanged places the
 * frame and setImage supplies the bitmap, and whichever comes last centres the image, because
 * resetMatrix needs both. Every gesture changes the matrix, then fitFrame pulls it back so the
 * bitmap still covers the frame. clip() replays the same matrix onto a frame-sized bitmap, and the
 * overlay view on top reads the same frame rectangle.
 */
package com.example.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可拖动、双指缩放，中间正方形框内的部分由clip()取出
 */
public class ClipImageLayout extends RelativeLayout {
	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new FrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float s = detector.getScaleFactor();
						// Scaling about the fingers' focus point keeps the spot under them still;
						// fitFrame may then take back part of the zoom.
						matrix.postScale(s, s, detector.getFocusX(), detector.getFocusY());
						fitFrame();
						return true;
					}
				});
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		resetMatrix();
	}

	/** 正方形框内的图片 */
	public Bitmap clip() {
		// The output is a square whose side is the frame's width in pixels, whatever the bitmap's
		// own size.
		int side = Math.round(frame.width());
		Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Matrix m = new Matrix(matrix);
		// Shifting by the frame's top-left corner moves that corner to the output's origin, so
		// only the part under the frame lands in the output.
		m.postTranslate(-frame.left, -frame.top);
		new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame is the largest centred square that leaves a 20 dp margin: a 1080×1920 view at
		// density 3 gives pad 60 and side 960, so the frame runs from (60, 480) to (1020, 1440).
		float pad = 20 * getResources().getDisplayMetrics().density;
		float side = Math.min(w, h) - 2 * pad;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		resetMatrix();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the children, so onTouchEvent here drives both the drag and
		// the pinch.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Only a one-finger move outside a pinch pans the image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			fitFrame();
		}
		// The position is stored on every event, DOWN included, so the first MOVE delta is
		// measured from where the finger went down.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	// 图片铺满框、居中
	private void resetMatrix() {
		if (bitmap == null || frame.isEmpty()) {
			return;
		}
		// Taking the larger ratio makes the bitmap cover the frame on both axes: a 2000×1000
		// bitmap in a 960 frame gets max(0.48, 0.96) = 0.96, so it becomes 1920×960 and overhangs
		// left and right.
		float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
		imageView.setImageMatrix(matrix);
	}

	// 不许缩得比框小，也不许拖出框
	private void fitFrame() {
		if (bitmap == null) {
			return;
		}
		// The bitmap's bounds, mapped through the matrix, give where it sits on screen now.
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		if (r.width() < frame.width() || r.height() < frame.height()) {
			// When it is too small, it is scaled up about the frame centre by just enough to cover
			// the frame again, and the bounds are mapped once more.
			float s = Math.max(frame.width() / r.width(), frame.height() / r.height());
			matrix.postScale(s, s, frame.centerX(), frame.centerY());
			r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(r);
		}
		// The bitmap is now at least frame-sized, so on each axis at most one side can leave a
		// gap, and the image is shifted back by that gap: a left edge at 80 with frame.left at 60
		// gives dx = -20.
		float dx = r.left > frame.left ? frame.left - r.left : (r.right < frame.right ? frame.right - r.right : 0);
		float dy = r.top > frame.top ? frame.top - r.top : (r.bottom < frame.bottom ? frame.bottom - r.bottom : 0);
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	// 框外变暗，框描白边
	private class FrameView extends View {
		private final Paint paint = new Paint();

		FrameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The four dark bands span the full width above and below the frame but only the
			// frame's height beside it, so they never overlap.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xAA000000);
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			// The white border is 2 dp wide.
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}
	}
}
