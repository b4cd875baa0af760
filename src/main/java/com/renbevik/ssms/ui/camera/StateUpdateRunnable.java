/*
 * Runnable for the main-thread handler that redraws the controls after the recorder pauses.
 */
package com.renbevik.ssms.ui.camera;

class StateUpdateRunnable implements Runnable {
	final CameraActivity activity;

	StateUpdateRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.updateControls();
	}
}
