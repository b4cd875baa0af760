/*
 * Keeps the three text views of a note row so that recycled rows skip view lookups.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.widget.TextView;

class NoteViewHolder {

	final NotesListActivity activity;

	NoteViewHolder(NotesListActivity activity) {
		this.activity = activity;
	}

	TextView contentView;
	TextView timeView;
	TextView dateView;

}
