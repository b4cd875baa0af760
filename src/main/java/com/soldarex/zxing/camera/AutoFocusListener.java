/*
 * Forwards a single camera auto-focus result to a handler. setHandlerAndWhat arms the listener,
 * and the next callback posts a message carrying the given code and the success flag as a Boolean.
 */
package com.soldarex.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusListener.class.getSimpleName();

	private Handler handler;
	private int what;

	void setHandlerAndWhat(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(what, Boolean.valueOf(success));
			// Report the focus result to the handler after 1500 milliseconds.
			handler.sendMessageDelayed(message, 1500L);
			// Cleared so each arming yields at most one message; later callbacks are only logged
			// until setHandlerAndWhat is called again.
			handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
