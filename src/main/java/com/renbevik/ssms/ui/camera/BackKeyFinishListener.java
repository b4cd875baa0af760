/*
 * Key listener for a dialog: the back key dismisses the dialog and finishes the camera activity.
 */
package com.renbevik.ssms.ui.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyFinishListener implements DialogInterface.OnKeyListener {
	final CameraActivity activity;

	BackKeyFinishListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			this.activity.finish();
		}
		// Every key event is reported as consumed, including keys other than back.
		return true;
	}
}
