/*
 * Updates the playing row's progress bar and current/total time text on the sounds screen; it
 * touches views, so it must run on the UI thread.
 */
package com.renbevik.ssms.ui.favourite;

import android.view.View;

class SoundProgressUpdater implements Runnable {

	final FavouriteSoundsActivity activity;
	private final int progress;
	private final String current;
	private final String total;

	SoundProgressUpdater(FavouriteSoundsActivity activity,
			int progress, String current, String total) {
		this.activity = activity;
		this.progress = progress;
		this.current = current;
		this.total = total;
	}

	public void run() {
		// Loops up to the item count, but getChildAt only covers attached rows and gives null past
		// them; the first row whose holder id matches playingId is updated, and nothing changes if
		// that row is off screen.
		for (int i = 0; i < activity.listView.getCount(); i++) {
			View view = activity.listView.getChildAt(i);
			if (view != null) {
				AudioViewHolder viewHolder = (AudioViewHolder) view.getTag();
				if (viewHolder.id == activity.playingId) {
					viewHolder.progressBar.setProgress(progress);
					viewHolder.totalTimeView
							.setText(String.format("%s/%s", current, total));
					break;
				}
			}
		}
	}

}
