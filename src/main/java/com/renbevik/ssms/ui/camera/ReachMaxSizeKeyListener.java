/*
 * Key listener for the limit-reached dialog that acts like its button, stopping the recorder and
 * showing processing.
 */
package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ReachMaxSizeKeyListener implements DialogInterface.OnKeyListener {
	final CameraActivity activity;

	ReachMaxSizeKeyListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Fires on any key event, not only back, and returns true so that the event goes no
		// further.
		dialog.dismiss();
		this.activity.recorder.stopRecording();
		this.activity.showProcessing();
		return true;
	}
}
