/*
 * Applies overlay visibility from a Boolean message: true shows the overlay, while false hides it
 * and frees its resources.
 */
package com.renbevik.ssms.ui.guide;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// support changing view visible in main thread
class GuideVisibilityHandler extends Handler
{
	private GuideOverlayView overlay;

	GuideVisibilityHandler(GuideOverlayView view)
	{
		this.overlay = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// msg.obj must be a Boolean; GuideManager sets it to true or false.
		if ((Boolean) msg.obj)
		{
			overlay.setVisibility(View.VISIBLE);
		}
		else
		{
			overlay.setVisibility(View.GONE);
			overlay.release();
			overlay = null;
		}
	}
}
