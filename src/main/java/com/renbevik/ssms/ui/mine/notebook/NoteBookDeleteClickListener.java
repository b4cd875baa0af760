package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;

import com.renbevik.ssms.note.NoteBook;

/**
 * Deletes the notebook at position (with its notes) and reloads the list.
 */
class NoteBookDeleteClickListener implements DialogInterface.OnClickListener {

	final NoteBookListActivity activity;

	private final int position;

	NoteBookDeleteClickListener(NoteBookListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		((NoteBook) activity.noteBooks.get(position)).delete();
		dialog.dismiss();
		activity.refreshNoteBooks();
	}
}
