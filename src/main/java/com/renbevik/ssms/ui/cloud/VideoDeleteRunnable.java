/*
 * Runs the background part of a confirmed video delete by passing the items and the activity's
 * mediaType to cloudManager.downloadList, reached through the listener's activity.
 */
package com.renbevik.ssms.ui.cloud;

import java.util.ArrayList;

class VideoDeleteRunnable implements Runnable
{
	final VideoDeleteClickListener listener;

	private final ArrayList items;

	VideoDeleteRunnable(VideoDeleteClickListener listener, ArrayList items)
	{
		this.listener = listener;
		this.items = items;
	}

	@Override
	public void run()
	{
		listener.activity.cloudManager.downloadList(items, listener.activity.mediaType);
	}
}
