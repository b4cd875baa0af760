/*
 * Prepares the playing row on the sounds screen once the track length is known: it shows 00:00
 * over the total, shows the bar at zero, and stores the length when none was saved.
 */
package com.renbevik.ssms.ui.favourite;

import android.view.View;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;

class SoundTotalTimeUpdater implements Runnable {

	final FavouriteSoundsActivity activity;
	private final FavouriteMessage audio;
	private final int position;
	private final String total;

	SoundTotalTimeUpdater(FavouriteSoundsActivity activity,
			FavouriteMessage audio, int position, String total) {
		this.activity = activity;
		this.audio = audio;
		this.position = position;
		this.total = total;
	}

	public void run() {
		// Scans only attached children and stops at the first row whose holder id equals
		// playingId, so an off-screen row is left unchanged.
		for (int i = 0; i < activity.listView.getCount(); i++) {
			View view = activity.listView.getChildAt(i);
			if (view != null) {
				activity.log.debug("onVioceTotalTime view is not null");
				AudioViewHolder viewHolder = (AudioViewHolder) view.getTag();
				activity.log.debug("onVioceTotalTime viewHolder.id:"
						+ viewHolder.id);
				activity.log.debug("onVioceTotalTime  id:" + activity.playingId);
				if (viewHolder.id == activity.playingId) {
					// A duration below 1 counts as unknown, so position is saved both through
					// Favourites and on the in-memory message; a known duration is kept.
					if (audio.getDuration() < 1) {
						Favourites.setDuration(activity.playingId, position);
						audio.setDuration(position);
					}
					viewHolder.totalTimeView.setText(String.format("00:00/%s",
							total));
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setProgress(0);
					break;
				}
			}
		}
	}

}
