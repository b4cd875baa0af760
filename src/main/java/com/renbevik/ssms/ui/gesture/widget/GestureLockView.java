package com.renbevik.ssms.ui.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.gesture.point.GesturePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture-lock pad: nine cell images (GesturePoint) with the drawn path painted over them.
 * A finished pattern is reported as the digits "1".."9" of its cells in drawing order. In verify
 * mode a pattern other than the given password is shown as wrong and cleared after
 * GestureTiming.PATTERN_CLEAR_TIME_WRONG.
 */
public class GestureLockView extends ViewGroup {

	private final boolean verifyMode;
	private final String password;
	private final GestureCallback callback;

	private final List<GesturePoint> points = new ArrayList<GesturePoint>();
	private final List<GesturePoint> selected = new ArrayList<GesturePoint>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int normalRes = R.drawable.mx_gesture_indicator_normal;
	private int pressRes = R.drawable.mx_gesture_content_press;
	private int wrongRes = R.drawable.mx_gesture_content_wrong;
	private int normalLineColor = Color.rgb(0x33, 0x99, 0xff);
	private int wrongLineColor = Color.RED;

	/** Finger position while drawing, for the loose end of the line. */
	private float touchX;
	private float touchY;
	private boolean drawing = false;
	/** True while a wrong pattern waits for its delayed clear; touches are then ignored. */
	private boolean pendingClear = false;

	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			reset();
		}
	};

	public GestureLockView(Context context, boolean verifyMode, String password,
			GestureCallback callback) {
		super(context);
		this.verifyMode = verifyMode;
		this.password = password;
		this.callback = callback;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		setWillNotDraw(false);
	}

	public void setNormalRes(int resId) {
		normalRes = resId;
	}

	public void setPressRes(int resId) {
		pressRes = resId;
	}

	public void setWrongRes(int resId) {
		wrongRes = resId;
	}

	public void setNormalLineColor(int color) {
		normalLineColor = color;
	}

	/** Creates the nine cell images. Call after the set*Res setters. */
	public void initView() {
		removeAllViews();
		points.clear();
		selected.clear();
		for (int i = 0; i < 9; i++) {
			ImageView image = new ImageView(getContext());
			image.setBackgroundResource(normalRes);
			addView(image);
		}
	}

	/** Puts the pad into its container, as a square as wide as the container allows. */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int w = resolveSize(screenWidth, widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w
				: Math.min(w, MeasureSpec.getSize(heightMeasureSpec));
		int side = Math.min(w, h > 0 ? h : w);
		int cell = side / 3;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell * 2 / 3, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = Math.min(r - l, b - t) / 3;
		int pad = cell / 6;
		boolean rebuild = changed || points.size() != getChildCount();
		if (rebuild) {
			points.clear();
		}
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i % 3) * cell + pad;
			int top = (i / 3) * cell + pad;
			int right = left + cell - 2 * pad;
			int bottom = top + cell - 2 * pad;
			ImageView image = (ImageView) getChildAt(i);
			image.layout(left, top, right, bottom);
			if (rebuild) {
				GesturePoint point = new GesturePoint(left, right, top, bottom, image, i + 1);
				point.setNormalRes(normalRes);
				point.setPressedRes(pressRes);
				point.setWrongRes(wrongRes);
				point.setState(0);
				points.add(point);
			}
		}
		if (rebuild && !selected.isEmpty()) {
			// The cells were rebuilt, so keep the shown pattern on the new ones.
			List<GesturePoint> old = new ArrayList<GesturePoint>(selected);
			selected.clear();
			for (GesturePoint p : old) {
				GesturePoint np = points.get(p.getIndex() - 1);
				np.setState(p.getState());
				selected.add(np);
			}
		}
	}

	private GesturePoint pointAt(float x, float y) {
		for (GesturePoint p : points) {
			if (x >= p.getLeftX() && x < p.getRightX() && y >= p.getTopY() && y < p.getBottomY()) {
				return p;
			}
		}
		return null;
	}

	private void select(GesturePoint p) {
		if (p != null && !selected.contains(p)) {
			p.setState(1);
			selected.add(p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pendingClear || !isEnabled()) {
			return true;
		}
		touchX = event.getX();
		touchY = event.getY();
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && !drawing) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!selected.isEmpty()) {
				// A finished pattern nobody cleared is dropped when a new one begins.
				reset();
			}
			drawing = true;
			if (callback != null) {
				callback.onPatternStart();
			}
			select(pointAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			select(pointAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			if (selected.isEmpty()) {
				break;
			}
			String pattern = getPattern();
			if (verifyMode && !pattern.equals(password)) {
				clearPattern(GestureTiming.PATTERN_CLEAR_TIME_WRONG);
			}
			if (callback != null) {
				callback.onPatternComplete(pattern);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** The drawn cells as digits "1".."9" in drawing order. */
	public String getPattern() {
		StringBuilder sb = new StringBuilder();
		for (GesturePoint p : selected) {
			sb.append(p.getIndex());
		}
		return sb.toString();
	}

	/**
	 * Clears the drawn pattern. With a delay, the pattern is first shown as wrong for that long
	 * (touches are ignored meanwhile); with 0 it is cleared at once.
	 */
	public void clearPattern(long delayMillis) {
		removeCallbacks(clearTask);
		if (delayMillis > 0) {
			pendingClear = true;
			for (GesturePoint p : selected) {
				p.setState(2);
			}
			invalidate();
			postDelayed(clearTask, delayMillis);
		} else {
			reset();
		}
	}

	private void reset() {
		for (GesturePoint p : points) {
			p.setState(0);
		}
		selected.clear();
		drawing = false;
		pendingClear = false;
		invalidate();
		if (callback != null) {
			callback.onPatternEnd();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(clearTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selected.isEmpty()) {
			return;
		}
		boolean wrong = selected.get(0).getState() == 2;
		linePaint.setColor(wrong ? wrongLineColor : normalLineColor);
		linePaint.setStrokeWidth(Math.max(2f, getWidth() / 60f));
		GesturePoint last = null;
		for (GesturePoint p : selected) {
			if (last != null) {
				canvas.drawLine(last.getCenterX(), last.getCenterY(), p.getCenterX(),
						p.getCenterY(), linePaint);
			}
			last = p;
		}
		if (drawing) {
			canvas.drawLine(last.getCenterX(), last.getCenterY(), touchX, touchY, linePaint);
		}
	}
}
