/*
 * Dialog button handler that only closes its dialog, leaving the create screen and its note as
 * they are.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final NotesCreateActivity activity;

	DismissListener(NotesCreateActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
