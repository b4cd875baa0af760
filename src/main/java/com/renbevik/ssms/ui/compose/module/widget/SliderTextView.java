/*
 * Draws a fixed hint string on top of the normal text, placed just left of a horizontal position
 * set from outside through setLocationX; a redraw is needed before a new position shows.
 */
package com.renbevik.ssms.ui.compose.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class SliderTextView extends TextView {

	private String cancelHint = "滑动取消";

	private int locationX;

	public SliderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SliderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void drawCancelHint(Canvas canvas) {
		Rect rect = new Rect();
		getPaint().getTextBounds(cancelHint, 0, cancelHint.length(), rect);
		int height = rect.height();
		int width = rect.width();
		int startX = locationX - width;
		// Clamps to x = 5 when the hint would start past the left edge; e.g. text width 80 at
		// locationX 50 gives -30, so 5.
		startX = (startX < 0) ? 5 : startX;

		int startY = height + getTop() / 2;
		canvas.drawText(cancelHint, startX, startY, getPaint());
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCancelHint(canvas);
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

}
