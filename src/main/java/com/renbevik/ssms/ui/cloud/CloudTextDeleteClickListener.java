/*
 * Confirms a delete: it starts a background thread that runs CloudTextDeleteRunnable with the
 * chosen items, dismisses the dialog, puts the activity back to mode 0 and shows the delete
 * progress.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

import java.util.ArrayList;

class CloudTextDeleteClickListener implements DialogInterface.OnClickListener
{
	final CloudTextActivity activity;

	/**
	 * Held by reference; the runnable receives this same list.
	 */
	private final ArrayList items;

	CloudTextDeleteClickListener(CloudTextActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new Thread(new CloudTextDeleteRunnable(this, items)).start();
		dialog.dismiss();
		activity.setMode(0);
		activity.showDeleteProgress();
	}
}
