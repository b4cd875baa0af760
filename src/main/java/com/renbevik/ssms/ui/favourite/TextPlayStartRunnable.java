/*
 * Resets the selected row's progress bar on the text screen when playback starts, and records the
 * length if none was saved. Rows are matched by comparing each attached holder's displayText with
 * selectedFavouriteId.
 */
package com.renbevik.ssms.ui.favourite;

import android.view.View;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.favourite.holder.VideoViewHolder;

class TextPlayStartRunnable implements Runnable {

	final FavouriteTextActivity activity;
	private final FavouriteMessage audio;
	private final int position;

	TextPlayStartRunnable(FavouriteTextActivity activity,
			FavouriteMessage audio, int position) {
		this.activity = activity;
		this.audio = audio;
		this.position = position;
	}

	public void run() {
		for (int i = 0; i < activity.listView.getCount(); i++) {
			View view = activity.listView.getChildAt(i);
			if (view != null) {
				VideoViewHolder viewHolder = (VideoViewHolder) view.getTag();
				if (viewHolder.displayText.equals(activity.selectedFavouriteId)) {
					// Below 1 means no saved length, so position is stored; selectedFavouriteId
					// must parse as a long here or parseLong throws.
					if (audio.getDuration() < 1) {
						Favourites.setDuration(Long
								.parseLong(activity.selectedFavouriteId),
								position);
						audio.setDuration(position);
					}

					viewHolder.progressBar.setProgress(0);

					break;
				}
			}
		}
	}

}
