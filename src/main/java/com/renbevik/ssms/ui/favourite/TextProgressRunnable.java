/*
 * Sets the progress bar of the text screen's selected row, found by matching a holder's
 * displayText to selectedFavouriteId among attached children; an off-screen row is left alone, and
 * since it touches views it must run on the UI thread.
 */
package com.renbevik.ssms.ui.favourite;

import android.view.View;

import com.renbevik.ssms.favourite.holder.VideoViewHolder;

class TextProgressRunnable implements Runnable {

	final FavouriteTextActivity activity;
	private final int progress;

	TextProgressRunnable(FavouriteTextActivity activity, int progress) {
		this.activity = activity;
		this.progress = progress;
	}

	public void run() {
		for (int i = 0; i < activity.listView.getCount(); i++) {
			View view = activity.listView.getChildAt(i);
			if (view != null) {
				VideoViewHolder viewHolder = (VideoViewHolder) view.getTag();
				if (viewHolder.displayText.equals(activity.selectedFavouriteId)) {
					viewHolder.progressBar.setProgress(progress);
					break;
				}
			}
		}
	}

}
