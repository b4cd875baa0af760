package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;

/**
 * Finishes the activity without saving and sets no result here.
 */
class CancelSaveClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	CancelSaveClickListener(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		this.activity.finish();
	}
}
