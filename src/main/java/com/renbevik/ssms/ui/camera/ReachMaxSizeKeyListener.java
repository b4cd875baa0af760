package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Any key, not only back, dismisses the dialog and stops recording. Returning true consumes the
 * key.
 */
class ReachMaxSizeKeyListener implements DialogInterface.OnKeyListener {
	final CameraActivity activity;

	ReachMaxSizeKeyListener(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
			KeyEvent paramKeyEvent) {
		paramDialogInterface.dismiss();
		this.activity.recorder.stopRecording();
		this.activity.showProcessing();
		return true;
	}
}
