/*
 * Timer task that posts a BlinkRunnable to the activity's main-thread handler each time it runs.
 */
package com.renbevik.ssms.ui.camera;

import java.util.TimerTask;

class BlinkTimerTask extends TimerTask {
	final CameraActivity activity;

	BlinkTimerTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.handler.post(new BlinkRunnable(this));
	}
}
