/*
 * Handles note-view results: 110 closes progress and redraws, and 1001 reloads the message and
 * decrypts its attachment in the background.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.FileUtils;

class ViewNoteHandler extends Handler {

	final ViewNoteAtcivity activity;

	ViewNoteHandler(ViewNoteAtcivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// If the activity is no longer current, the file at filePath is deleted and the message
		// dropped, so no result reaches a screen that has been left.
		if (!activity.isCurrentActivity()) {
			FileUtils.deleteFile(activity.filePath);
			return;
		}
		super.handleMessage(msg);

		switch (msg.what) {
		case 110:
			activity.dismissProgress();
			activity.refreshViews();
			break;
		case 1001:
			// A null lookup skips decryption and leaves message null.
			activity.message = Message2.findById(activity.message.getMessageId());
			if (activity.message != null) {
				activity.decryptInBackground(activity.message.getAttachment());
			}
			break;
		}

	}
}
