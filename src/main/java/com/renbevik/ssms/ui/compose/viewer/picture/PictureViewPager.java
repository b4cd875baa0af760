/*
 * ViewPager that leaves touch events to its children while InteractionState.interacting is set and
 * resumes normal interception once it is cleared.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PictureViewPager extends ViewPager
{

	public PictureViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * True while the next intercepted event must be turned into a down; set again each time an
	 * interaction is seen.
	 */
	boolean downPending = true;

	@Override
	@TargetApi(8)
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev)
	{
		if (InteractionState.interacting)
		{
			downPending = true;
			// Returning false lets the child keep the gesture during an interaction.
			return false;
		}
		else if (downPending)
		{
			// the first event after an interaction is passed on as a fresh ACTION_DOWN
			ev.setAction(MotionEvent.ACTION_DOWN);
			downPending = false;
		}
		return super.onInterceptTouchEvent(ev);
	};

	@Override
	@TargetApi(8)
	public boolean onTouchEvent(android.view.MotionEvent ev)
	{
		return super.onTouchEvent(ev);
	};

}
