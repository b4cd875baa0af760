/*
 * Save button listener that closes the dialog, shows the saving dialog, and runs SaveVideoTask on
 * a background thread.
 */
package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;

class SaveConfirmClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	SaveConfirmClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.showSaving();
		this.activity.startSaveTask();
	}
}
