package com.renbevik.ssms.ui.camera;

/**
 * Refreshes the controls on the main thread after the maximum duration is reached.
 */
class StateUpdateRunnable implements Runnable {
	final CameraActivity activity;

	StateUpdateRunnable(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public void run() {
		this.activity.updateControls();
	}
}
