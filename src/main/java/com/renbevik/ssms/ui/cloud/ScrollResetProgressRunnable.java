/*
 * Resets to 0 the progress bar of the first visible list row whose holder text equals the
 * activity's noteContent.
 */
package com.renbevik.ssms.ui.cloud;

import android.view.View;

import com.renbevik.ssms.favourite.holder.VideoViewHolder;

class ScrollResetProgressRunnable implements Runnable
{
	final CloudViewActivity activity;

	ScrollResetProgressRunnable(CloudViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// getCount counts adapter rows, but getChildAt indexes only the visible children and
		// returns null beyond them, hence the null check.
		for (int i = 0; i < activity.listView.getCount(); i++)
		{
			View row = activity.listView.getChildAt(i);
			if (row != null)
			{
				VideoViewHolder viewHolder = (VideoViewHolder) row.getTag();
				// Every row tag is cast to VideoViewHolder.
				if (viewHolder.displayText.equals(activity.noteContent))
				{
					viewHolder.progressBar.setProgress(0);
					return;
				}
			}
		}
	}
}
