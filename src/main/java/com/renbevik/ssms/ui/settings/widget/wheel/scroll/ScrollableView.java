package com.renbevik.ssms.ui.settings.widget.wheel.scroll;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import java.util.LinkedList;

/**
 * View that animates its own scroll position. Positions are given in the subclass's content
 * coordinates (0 at the start, growing as the content moves up); onScrollTo receives each frame
 * negated, as ScrollerHelper reports it. ScrollHandler drives the frames: message 1 computes the
 * next frame, message 2 ends a scroll (next queued step, or the scroll listener).
 */
public abstract class ScrollableView extends View {

	private ScrollerHelper scroller;
	private Handler handler;
	private ScrollListener scrollListener;
	// Steps still to run after the current one (runScrollSteps).
	private LinkedList<ScrollStep> pendingSteps;
	// Last position reached, in content coordinates.
	private int currentX;
	private int currentY;
	// Where the finger went down, and whether it has since moved past the touch slop.
	private float downY;
	private boolean dragging;

	public ScrollableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		scroller = new ScrollerHelper();
		handler = new ScrollHandler(this);
	}

	/**
	 * A drag is not a tap: once the finger moves past the touch slop the press is cancelled, so
	 * only a tap reaches the click listener and a drag ends with the subclass's own release handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			dragging = false;
		} else if (!dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return dragging || super.onTouchEvent(event);
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller = new ScrollerHelper(interpolator);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Receives every animation frame; subclasses move their content there.
	 */
	protected void onScrollTo(int x, int y) {
	}

	public void redraw() {
		invalidate();
	}

	/**
	 * Content size changed (WheelAdapter.notifyDataChanged): measure and lay out again.
	 */
	public void resetItems() {
		requestLayout();
	}

	public void refreshView() {
		redraw();
	}

	/**
	 * Scrolls from (startX, startY) by (dx, dy) in duration milliseconds.
	 */
	public void smoothScrollBy(int startX, int startY, int dx, int dy, int duration) {
		scroller.stopScroll();
		handler.removeMessages(1);
		handler.removeMessages(2);
		currentX = startX;
		currentY = startY;
		scroller.startScroll(startX, startY, -dx, -dy, duration);
		handler.sendEmptyMessage(1);
	}

	/**
	 * Scrolls from (startX, startY) to (toX, toY) in duration milliseconds.
	 */
	public void smoothScrollTo(int startX, int startY, int toX, int toY, int duration) {
		smoothScrollBy(startX, startY, toX - startX, toY - startY, duration);
	}

	/**
	 * Runs the steps one after another, each from where the previous one ended.
	 */
	public void runScrollSteps(LinkedList<ScrollStep> steps) {
		pendingSteps = new LinkedList<ScrollStep>(steps);
		runNextStep();
	}

	public void stopScroll() {
		pendingSteps = null;
		handler.removeMessages(1);
		handler.removeMessages(2);
		scroller.stopScroll();
	}

	private void runNextStep() {
		ScrollStep step = pendingSteps.removeFirst();
		int dx = step.hasFinalX() ? step.getFinalX() - currentX : step.getDistanceX();
		smoothScrollBy(currentX, currentY, dx, step.getDistanceY(), step.getDuration());
	}

	/**
	 * Message 1: moves to the next frame, or reports the end of the scroll.
	 */
	void computeScrollFrame() {
		if (scroller.computeOffset()) {
			currentX = -scroller.getScrollX();
			currentY = -scroller.getScrollY();
			onScrollTo(scroller.getScrollX(), scroller.getScrollY());
			redraw();
			// About one frame (16 ms) until the next step.
			handler.sendEmptyMessageDelayed(1, 16);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Message 2: starts the next queued step, or tells the listener the scroll has settled.
	 */
	void finishScroll() {
		if (pendingSteps != null && !pendingSteps.isEmpty()) {
			runNextStep();
		} else {
			pendingSteps = null;
			if (scrollListener != null) {
				scrollListener.onScroll(this);
			}
		}
	}
}
