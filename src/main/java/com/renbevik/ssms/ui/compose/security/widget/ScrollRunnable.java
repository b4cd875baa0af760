/*
 * Drives fling and fixed-distance scroll animations of a TosGallery one frame at a time with an
 * android Scroller. fling and scrollBy start the Scroller and post this runnable to the gallery.
 * Each run reads the new Scroller position and turns the change since the last frame into a
 * clamped offset. It feeds that offset to trackMotionScroll or trackMotionScrollVertical, by the
 * gallery's orientation, and reposts itself until the Scroller ends or the gallery sets
 * shouldStopFling. lastX and lastY link each start call to the steps that follow it, so every
 * start resets the one it uses.
 */
package com.renbevik.ssms.ui.compose.security.widget;

import android.widget.Scroller;

/**
* fling 相关信息的运行类
*/
class ScrollRunnable implements Runnable
{
	final TosGallery gallery;
	Scroller scroller;
	/**
	 * Scroller y seen at the previous vertical step; each step's delta is this value minus the
	 * current y.
	 */
	private int lastY;
	private int lastX;

	public ScrollRunnable(TosGallery gallery)
	{
		this.gallery = gallery;
		this.scroller = new Scroller(gallery.getContext());
	}

	/**
	 * Drops queued posts of this runnable so an earlier animation cannot keep stepping once a new
	 * one starts or it is stopped.
	 */
	private void stopPending()
	{
		this.gallery.removeCallbacks(this);
	}

	/**
	 * Common end of every animation: clears scrollingByDistance, stops the Scroller, optionally
	 * snaps the gallery into slots, then tells the gallery movement has finished.
	 */
	private void finish(boolean scrollIntoSlots)
	{
		this.gallery.scrollingByDistance = false;
		this.scroller.forceFinished(true);
		if (scrollIntoSlots)
		{
			this.gallery.scrollIntoSlots();
		}
		this.gallery.onFinishedMovement();
	}

	public void stepVertical()
	{
		// With no items there is nothing to move, so the animation ends and snaps at once.
		if (this.gallery.itemCount == 0)
		{
			finish(true);
		}
		else
		{
			// Cleared before tracking so that only a stop requested during this step's tracking
			// ends the animation below.
			this.gallery.shouldStopFling = false;
			Scroller scroller = this.scroller;
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// A positive delta means the Scroller y fell since the last step, e.g. lastY 500 and
			// currY 460 give delta 40.
			int delta = this.lastY - currY;
			int offset;
			if (delta > 0)
			{
				this.gallery.downTouchPosition = this.gallery.firstPosition;
				// One step never moves more than the content height minus one pixel, e.g. height
				// 800 with 20 padding top and bottom allows at most 759.
				offset = Math.min(-1 + (this.gallery.getHeight() - this.gallery.getPaddingTop() - this.gallery.getPaddingBottom()), delta);
			}
			else
			{
				// For a zero or negative delta the touch position is the last visible child:
				// firstPosition plus child count minus one.
				int lastChild = -1 + this.gallery.getChildCount();
				this.gallery.downTouchPosition = (lastChild + this.gallery.firstPosition);
				offset = Math.max(-(-1 + (this.gallery.getHeight() - this.gallery.getPaddingBottom() - this.gallery.getPaddingTop())), delta);
			}
			this.gallery.trackMotionScrollVertical(offset);
			if (more && !this.gallery.shouldStopFling)
			{
				// lastY is updated only when another step is posted; finish ends the animation
				// anyway.
				this.lastY = currY;
				this.gallery.post(this);
			}
			else
			{
				finish(true);
			}
		}
	}

	/**
	 * 调用 scroller 执行fling，同时设置相关信息
	 * @param velocity
	 */
	public void fling(int velocity)
	{
		// Flings start at one end of the 0..Integer.MAX_VALUE range, at 0 for positive velocity
		// and at MAX_VALUE for negative, so the Scroller has the whole range to move through in
		// that direction.
		int maxValue = 2147483647;
		int start = 0;
		// A zero velocity starts nothing and leaves any pending animation running.
		if (velocity != 0)
		{
			stopPending();
			if (gallery.isOrientationVertical())
			{
				if (velocity < 0)
					start = maxValue;
				this.lastY = start;
				this.scroller.fling(0, start, 0, velocity, 0, maxValue, 0, maxValue);
				gallery.post(this);
			}
			else
			{
				if (velocity < 0)
					start = maxValue;
				this.lastX = start;
				this.scroller.fling(start, 0, velocity, 0, 0, maxValue, 0, maxValue);
				gallery.post(this);
			}
		}
	}

	/**
	 * Removes queued steps before finishing so no step runs after the finish; scrollIntoSlots
	 * decides whether the gallery snaps.
	 */
	public void stop(boolean scrollIntoSlots)
	{
		this.gallery.removeCallbacks(this);
		finish(scrollIntoSlots);
	}

	/**
	 * Moves by exactly distance pixels over gallery.animationDuration. The Scroller goes from 0 to
	 * -distance, so the step deltas lastY - currY sum to distance. For example, 120 gives positive
	 * deltas adding up to 120, before any per-step clamp. scrollingByDistance stays true until
	 * finish.
	 */
	public void scrollBy(int distance)
	{
		// A zero distance is ignored and starts no animation.
		if (distance != 0)
		{
			if (gallery.isOrientationVertical())
			{
				stopPending();
				this.gallery.scrollingByDistance = true;
				this.lastY = 0;
				this.scroller.startScroll(0, 0, 0, -distance, gallery.animationDuration);
				this.gallery.post(this);
			}
			else
			{
				stopPending();
				this.gallery.scrollingByDistance = true;
				this.lastX = 0;
				this.scroller.startScroll(0, 0, -distance, 0, gallery.animationDuration);
				this.gallery.post(this);
			}
		}
	}

	/**
	* 在该方法里首先需要判断是横向滑动还是竖向滑动，然后进行相应的处理。
    * 同时也要保证更新相关信息，如 gallery.shouldStopFling 等。
	*/
	@Override
	public void run()
	{
		if (this.gallery.isOrientationVertical())
		{
			stepVertical();
		}
		else if (this.gallery.itemCount == 0)
		{
			finish(true);
		}
		else
		{
			this.gallery.shouldStopFling = false;
			Scroller scroller = this.scroller;
			boolean more = scroller.computeScrollOffset();
			int currX = scroller.getCurrX();
			int delta = this.lastX - currX;
			int offset;
			if (delta > 0)
			{
				this.gallery.downTouchPosition = this.gallery.firstPosition;
				// Clamped to the content width minus one, e.g. width 480 with 10 padding on each
				// side allows at most 459 px per step.
				offset = Math.min(-1 + (this.gallery.getWidth() - this.gallery.getPaddingLeft() - this.gallery.getPaddingRight()), delta);
			}
			else
			{
				int lastChild = -1 + this.gallery.getChildCount();
				this.gallery.downTouchPosition = (lastChild + this.gallery.firstPosition);
				offset = Math.max(-(-1 + (this.gallery.getWidth() - this.gallery.getPaddingRight() - this.gallery.getPaddingLeft())), delta);
			}
			this.gallery.trackMotionScroll(offset);
			if (more && !this.gallery.shouldStopFling)
			{
				this.lastX = currX;
				this.gallery.post(this);
			}
			else
			{
				finish(true);
			}
		}
	}
}
