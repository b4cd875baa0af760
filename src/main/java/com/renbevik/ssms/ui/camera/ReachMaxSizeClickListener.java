/*
 * Button listener for the limit-reached dialog: it closes the dialog, stops the recorder and shows
 * processing until the recorder reaches STOP.
 */
package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;

class ReachMaxSizeClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	ReachMaxSizeClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.recorder.stopRecording();
		this.activity.showProcessing();
	}
}
