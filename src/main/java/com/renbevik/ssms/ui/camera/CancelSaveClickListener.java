/*
 * Dialog button listener that closes the dialog and finishes the activity; no save is started.
 */
package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;

class CancelSaveClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	CancelSaveClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
