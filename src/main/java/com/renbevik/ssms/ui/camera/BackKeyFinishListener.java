package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Only back finishes the activity, yet every key is consumed because this always returns true.
 */
class BackKeyFinishListener implements DialogInterface.OnKeyListener {
	final CameraActivity activity;

	BackKeyFinishListener(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
			KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			paramDialogInterface.dismiss();
			this.activity.finish();
		}
		return true;
	}
}
