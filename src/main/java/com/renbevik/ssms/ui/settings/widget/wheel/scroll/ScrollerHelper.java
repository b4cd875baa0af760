/*
 * Wraps an Android Scroller built on the application context and flips its sign: requested
 * distances are negated going in and positions are negated coming out.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.scroll;

import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.renbevik.ssms.SSMSApplication;

public class ScrollerHelper {

	private Scroller scroller;

	public ScrollerHelper() {
		scroller = new Scroller(SSMSApplication.getInstance()
				.getApplicationContext());
	}

	public ScrollerHelper(Interpolator interpolator) {
		scroller = new Scroller(SSMSApplication.getInstance()
				.getApplicationContext(), interpolator);
	}

	public int getScrollX() {
		return -scroller.getCurrX();
	}

	/**
	 * Continues from the current position: at currX 0, startScroll(100, 0, 250) drives currX
	 * toward -100 while getScrollX climbs from 0 to 100.
	 */
	public void startScroll(int skipX, int skipY, int duration) {
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), -skipX,
				-skipY, duration);
	}

	public void startScroll(int startX, int startY, int skipX, int skipY,
							int duration) {
		scroller.startScroll(startX, startY, -skipX, -skipY, duration);
	}

	public int getScrollY() {
		return -scroller.getCurrY();
	}

	/**
	 * Must be called each frame to advance the position; it returns false once the scroll has
	 * ended.
	 */
	public boolean computeOffset() {
		return scroller.computeScrollOffset();
	}

	/**
	 * Ends the scroll wherever it currently is, without jumping to the target.
	 */
	public void stopScroll() {
		scroller.forceFinished(true);
	}
}
