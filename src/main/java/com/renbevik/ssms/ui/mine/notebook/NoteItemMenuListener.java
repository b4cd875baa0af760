/*
 * Handles the menu for one note in the list: item 0 deletes the note at the stored position and
 * reloads the list, and item 1 passes it to the activity's uploader.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;

import com.renbevik.ssms.note.Note;

/** 处理菜单事件：删除和上传 */
class NoteItemMenuListener implements DialogInterface.OnClickListener {

	final NotesListActivity activity;

	private final int position;

	NoteItemMenuListener(NotesListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				((Note) activity.notes.get(position)).delete();
				// Reloading after the delete keeps the list and its positions in step with
				// storage.
				activity.loadNotes();
				break;
			case 1:
				activity.uploader.uploadRecord((Note) activity.notes.get(position), activity);
				break;
		}
	}

}
