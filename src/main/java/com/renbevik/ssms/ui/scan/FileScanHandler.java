package com.renbevik.ssms.ui.scan;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 arrives 1.5 s after each autofocus (obj: whether it succeeded) and starts the next
 * one, so the preview keeps refocusing while the camera is open.
 */
class FileScanHandler extends Handler {

	final FileScanActivity activity;

	FileScanHandler(FileScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && activity.camera != null) {
			try {
				activity.camera.autoFocus(activity);
			} catch (RuntimeException e) {
				// The camera was released or is taking a picture; the next focus result retries.
				e.printStackTrace();
			}
		}
	}
}
