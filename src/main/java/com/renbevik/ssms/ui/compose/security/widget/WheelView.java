/*
 * Turns TosGallery into a vertical wheel with the selected slot centred, drawing a selection
 * drawable as a band over the middle item. onLayout recomputes the band's bounds after each layout
 * and dispatchDraw paints it after the children, so it sits on top of them.
 */
package com.renbevik.ssms.ui.compose.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import com.renbevik.ssms.R;

public class WheelView extends TosGallery {
	private Drawable selectionDrawable = null;

	private Rect drawBounds = new Rect();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setVerticalScrollBarEnabled(false);
		this.setSlotInCenter(true);
		// Orientation 2 is used here; the override below rejects 1.
		this.setOrientation(2);
		this.setUnselectedAlpha(1.0F);
		this.setWillNotDraw(false);
		selectionDrawable = this.getContext().getResources().getDrawable(
				R.drawable.mx_security_wheel_val);
		this.setSoundEffectsEnabled(false);
	}

	private void drawSelection(Canvas canvas) {
		if (null != selectionDrawable) {
			selectionDrawable.setBounds(drawBounds);
			selectionDrawable.draw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		drawSelection(canvas);
	}

	@Override
	protected void selectionChanged() {
		super.selectionChanged();

		// Plays a click each time the selection moves.
		playSoundEffect(SoundEffectConstants.CLICK);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int selectionCenter = this.getCenterOfGallery();
		// Falls back to 50 pixels when there is no child to measure; e.g. centre 150 with height
		// 50 gives a band from 125 to 175.
		int itemHeight = 50;

		View lc = this.getChildAt(0);
		if (null != lc) {
			itemHeight = lc.getMeasuredHeight();
		}
		int top = selectionCenter - itemHeight / 2;
		int bottom = top + itemHeight;

		// The band spans the width inside the horizontal padding.
		drawBounds.set(getPaddingLeft(), top, getWidth() - getPaddingRight(),
				bottom);
	}

	@Override
	public void setOrientation(int orientation) {
		// Only the vertical orientation is allowed.
		if (1 == orientation) {
			throw new IllegalArgumentException(
					"The orientation must be VERTICAL");
		}
		super.setOrientation(orientation);
	}
}
