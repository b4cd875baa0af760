/*
 * Runnable for the main-thread handler that refreshes the activity's controls from the recorder
 * state.
 */
package com.renbevik.ssms.ui.camera;

class ErrorStateRunnable implements Runnable {
	final CameraActivity activity;

	ErrorStateRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.updateControls();
	}
}
