/*
 * Sets the given progress on the first visible list row whose holder text matches the activity's
 * noteContent, then stops; rows for other notes are left alone.
 */
package com.renbevik.ssms.ui.cloud;

import android.text.TextUtils;
import android.view.View;

import com.renbevik.ssms.favourite.holder.VideoViewHolder;

class SetProgressRunnable implements Runnable
{
	final CloudViewActivity activity;

	private final int progress;

	SetProgressRunnable(CloudViewActivity activity, int progress)
	{
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		// The loop runs over the adapter count, while getChildAt covers only the visible children
		// and returns null beyond them.
		for (int i = 0; i < activity.listView.getCount(); i++)
		{
			View row = activity.listView.getChildAt(i);
			if (row != null)
			{
				VideoViewHolder viewHolder = (VideoViewHolder) row.getTag();
				// TextUtils.equals treats two nulls as equal and does not throw on null.
				if (TextUtils.equals(viewHolder.displayText, activity.noteContent))
				{
					viewHolder.progressBar.setProgress(progress);
					return;
				}
			}
		}
	}
}
