/*
 * Click handler that stops the create screen's player if it is playing, then opens the favourite
 * records screen with a Note flag and expects a result under request code 2.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.favourite.FavouriteRecordActivity;

class RecordLinkListener implements View.OnClickListener {

	final NotesCreateActivity activity;

	RecordLinkListener(NotesCreateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.player.isPlaying()) {
			activity.player.stop();
		}
		Intent intent = new Intent(activity, FavouriteRecordActivity.class);
		intent.putExtra("Note", true);
		activity.startActivityForResult(intent, 2);
	}
}
