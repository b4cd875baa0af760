/*
 * ViewPager that stands aside while TouchFlags.suppressIntercept is set, leaving touches to the
 * child view.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager{
	boolean pendingDown = true;
	
	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (TouchFlags.suppressIntercept) {
			pendingDown = true;
			return false;
		}
		// The first event seen after suppression ends is rewritten as ACTION_DOWN, so the base
		// class starts a fresh gesture instead of receiving a stream with no down event.
		if (pendingDown) {
			ev.setAction(MotionEvent.ACTION_DOWN);
			pendingDown = false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return super.onTouchEvent(event);
	}
}
