/*
 * Repaints the overlay for every message, regardless of its contents, on the thread that created
 * the handler.
 */
package com.renbevik.ssms.ui.guide;

import android.os.Handler;
import android.os.Message;

class GuideRedrawHandler extends Handler
{
	private GuideOverlayView overlay;

	GuideRedrawHandler(GuideOverlayView view)
	{
		this.overlay = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		overlay.draw();
	}
}
