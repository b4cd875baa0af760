/*
 * Confirms a video delete: it starts a thread that runs VideoDeleteRunnable with the given items,
 * dismisses the dialog, puts the activity back to mode 0 and shows the delete progress. The items
 * list is passed on by reference.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

import java.util.ArrayList;

class VideoDeleteClickListener implements android.content.DialogInterface.OnClickListener
{
	final CloudVideoActivity activity;

	private final ArrayList items;

	VideoDeleteClickListener(CloudVideoActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new Thread(new VideoDeleteRunnable(this, items)).start();
		dialog.dismiss();
		activity.setMode(0);
		activity.showDeleteProgress();
	}
}
