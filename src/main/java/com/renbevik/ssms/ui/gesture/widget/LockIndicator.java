package com.renbevik.ssms.ui.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture: the cells named in the path (digits "1".."9") are drawn
 * filled, the others as rings.
 */
public class LockIndicator extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context) {
		this(context, null);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		ringPaint.setColor(Color.GRAY);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	/** Shows the cells of this pattern; null or "" shows none. */
	public void setPath(String path) {
		this.path = path == null ? "" : path;
		invalidate();
	}

	public String getPath() {
		return path;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square, 40dp by default.
		int preferred = (int) (40 * getResources().getDisplayMetrics().density);
		int w = resolveSize(preferred, widthMeasureSpec);
		int h = resolveSize(preferred, heightMeasureSpec);
		int side = Math.min(w, h);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float radius = cell / 3f;
		for (int i = 0; i < 9; i++) {
			float cx = (i % 3) * cell + cell / 2;
			float cy = (i / 3) * cell + cell / 2;
			boolean selected = path.indexOf((char) ('1' + i)) >= 0;
			canvas.drawCircle(cx, cy, radius, selected ? fillPaint : ringPaint);
		}
	}
}
