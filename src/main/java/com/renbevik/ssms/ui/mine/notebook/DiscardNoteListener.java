/*
 * Dialog button handler that deletes the note open in the create screen and then closes that
 * screen.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;

class DiscardNoteListener implements DialogInterface.OnClickListener {

	final NotesCreateActivity activity;

	DiscardNoteListener(NotesCreateActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.note.delete();
		activity.finish();
	}
}
