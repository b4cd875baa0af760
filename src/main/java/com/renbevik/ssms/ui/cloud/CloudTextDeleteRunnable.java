/*
 * Runs the background part of a confirmed delete by handing the selected items to the activity's
 * textLoader.sendBatch, reached through the listener's activity reference.
 */
package com.renbevik.ssms.ui.cloud;

import java.util.ArrayList;

class CloudTextDeleteRunnable implements Runnable
{
	final CloudTextDeleteClickListener listener;

	private final ArrayList items;

	CloudTextDeleteRunnable(CloudTextDeleteClickListener listener, ArrayList items)
	{
		this.listener = listener;
		this.items = items;
	}

	@Override
	public void run()
	{
		listener.activity.textLoader.sendBatch(items);
	}
}
