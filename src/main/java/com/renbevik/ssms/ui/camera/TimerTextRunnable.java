/*
 * Runnable for the main thread that copies the activity's latest formatted timeText into the timer
 * label.
 */
package com.renbevik.ssms.ui.camera;

class TimerTextRunnable implements Runnable {
	final CameraActivity activity;

	TimerTextRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.timerText.setText(this.activity.timeText);
	}
}
