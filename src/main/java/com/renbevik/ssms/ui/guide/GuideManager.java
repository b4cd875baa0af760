/*
 * Owns one full-screen guide overlay for an activity and changes its visibility through a message
 * handler. attach() builds the manager, adds the overlay over the activity content in the hidden
 * state, and returns the manager. showGuides() queues a show, routes button taps back to hide(),
 * then sets the typeface, data and button position, and each of these setters redraws. hide()
 * queues a hide that also releases the overlay, then notifies the dismiss listener.
 */
package com.renbevik.ssms.ui.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class GuideManager
{
	private GuideOverlayView overlay;
	private GuideDismissListener dismissListener;
	private Activity activity;
	private Handler handler;

	private GuideManager(Activity context)
	{
		overlay = new GuideOverlayView(context);
		handler = new GuideVisibilityHandler(overlay);
		activity = context;

	}

	public static GuideManager attach(Activity activity)
	{
		GuideManager manager = new GuideManager(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT on both axes makes the overlay cover the whole content area.
		activity.addContentView(manager.overlay, params);
		manager.overlay.setVisibility(View.GONE);
		return manager;
	}

	public void hide()
	{
		Message msg = handler.obtainMessage();
		msg.obj = false;
		handler.sendMessage(msg);

		if (dismissListener != null)
			dismissListener.onDismiss();
	}

	public void setDismissListener(GuideDismissListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}

	public void showGuides(List list, int x, int y)
	{
		Message msg = handler.obtainMessage();
		msg.obj = true;
		handler.sendMessage(msg);

		overlay.setOnFocusClickListener(new GuideClickRelay(this));
		overlay.setTypeface(Typeface.createFromAsset(activity.getAssets(),"text_style.ttf"));
		overlay.setGuideInfoList(list);
		overlay.setButtonLocation(x, y);
	}
}
