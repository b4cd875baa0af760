/*
 * Sets the activity's filePath from SDCardManager for the given path, parses the note there, then
 * sends 110 so ViewNoteHandler closes progress and redraws.
 */
package com.renbevik.ssms.ui.favourite;

import com.renbevik.ssms.storage.SDCardManager;

class ViewNoteLoadRunnable implements Runnable {

	final ViewNoteAtcivity activity;
	private final String path;

	ViewNoteLoadRunnable(ViewNoteAtcivity activity, String mPath) {
		super();
		this.activity = activity;
		this.path = mPath;
	}

	@Override
	public void run() {
		activity.filePath = SDCardManager.encryptToTimestampedFile(path);
		activity.parseNote(activity.filePath);
		activity.handler.sendEmptyMessage(110);
	}
}
