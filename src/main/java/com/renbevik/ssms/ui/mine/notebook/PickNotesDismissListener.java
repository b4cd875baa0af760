package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;

/** 关闭 */
class PickNotesDismissListener implements DialogInterface.OnClickListener {

	final PickNotesActivity activity;

	PickNotesDismissListener(PickNotesActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the dialog and then the picker activity.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
