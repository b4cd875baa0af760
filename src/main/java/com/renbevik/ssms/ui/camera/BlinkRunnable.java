package com.renbevik.ssms.ui.camera;

import android.view.View;

/**
 * Toggles the timer icon between visible and invisible on each tick.
 */
class BlinkRunnable implements Runnable {
	final BlinkTimerTask task;

	BlinkRunnable(BlinkTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (this.task.activity.timerIcon.getVisibility() == View.VISIBLE) {
			this.task.activity.timerIcon.setVisibility(View.INVISIBLE);
		} else {
			this.task.activity.timerIcon.setVisibility(View.VISIBLE);
		}
	}
}
