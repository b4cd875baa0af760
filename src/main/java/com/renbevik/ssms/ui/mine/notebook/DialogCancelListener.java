package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;

/**
 * Only closes the dialog.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

	final NoteBookListActivity activity;

	DialogCancelListener(NoteBookListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
