package com.renbevik.ssms.ui.scan;

import android.content.DialogInterface;

/**
 * "Cancel" in the leave dialog: the screen closes without saving, and onDestroy deletes the
 * scanned pages.
 */
class ExitClickListener implements DialogInterface.OnClickListener {

	final FileScanActivity activity;

	ExitClickListener(FileScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
