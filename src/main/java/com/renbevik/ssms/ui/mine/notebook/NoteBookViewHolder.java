package com.renbevik.ssms.ui.mine.notebook;

import android.widget.TextView;

/**
 * Caches a notebook row's name view; it is stored as the row's tag.
 */
class NoteBookViewHolder {

	final NoteBookListActivity activity;

	NoteBookViewHolder(NoteBookListActivity activity) {
		this.activity = activity;
	}

	TextView nameView;

}
