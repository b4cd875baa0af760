package com.renbevik.ssms.ui.scan;

import android.content.DialogInterface;

/**
 * "Save" in the leave dialog: the scanned pages go into a note, then the screen closes.
 */
class RescanClickListener implements DialogInterface.OnClickListener {

	final FileScanActivity activity;

	RescanClickListener(FileScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.saveAllToNotes();
		activity.finish();
	}
}
