package com.renbevik.ssms.ui.mine.notebook;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen that creates a notebook.
 */
class NoteBookAddClickListener implements View.OnClickListener {

	final NoteBookListActivity activity;

	NoteBookAddClickListener(NoteBookListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NoteCreateActivity.class));
	}
}
