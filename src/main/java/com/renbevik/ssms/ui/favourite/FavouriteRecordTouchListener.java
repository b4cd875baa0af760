/*
 * Drives hold-to-record on the record screen from touch events: pressing starts recording into a
 * new audio path, dragging above the view's top shows the cancel state, and releasing either
 * cancels or finishes. The activity's processing and cancelled flags are read here, and processing
 * is set on press. Returning false leaves each event to the view's own handling.
 */
package com.renbevik.ssms.ui.favourite;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.MediaUtils;

class FavouriteRecordTouchListener implements View.OnTouchListener {

	final FavouriteRecordActivity activity;

	FavouriteRecordTouchListener(FavouriteRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Recording starts only if the storage directories are available; otherwise a short
			// toast reports the card unavailable and no state changes.
			if (SDCardManager.ensureDirectories()) {
				MediaUtils.startRecord(Favourites.newAudioPath(), activity.handler);
				activity.processing = true;
				activity.startTimeout();
				activity.showReleaseHint();
			} else {
				Toast.makeText(activity, R.string.sdcard_unavailable,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A Y below 0 means the finger was released above the view's top edge, which counts as
			// a cancel.
			if (event.getY() < 0) {
				if (activity.processing) {
					activity.cancelRecording();
				}
			} else {
				activity.finishRecording();
			}
			break;
		// A system-cancelled gesture finishes the recording instead of discarding it.
		case MotionEvent.ACTION_CANCEL:
			activity.finishRecording();
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.processing) {
				if (event.getY() < 0) {
					if (!activity.cancelled) {
						activity.showCancelState();
					}
				} else {
					activity.showReleaseHint();
				}
			}
			break;
		}
		return false;
	}

}
