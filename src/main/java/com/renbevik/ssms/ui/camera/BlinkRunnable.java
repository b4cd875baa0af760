package com.renbevik.ssms.ui.camera;

/**
 * Toggles the timer icon between visible (0) and invisible (4) on each tick.
 */
class BlinkRunnable implements Runnable {
	final BlinkTimerTask task;

	BlinkRunnable(BlinkTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (this.task.activity.timerIcon.getVisibility() == 0) {
			this.task.activity.timerIcon.setVisibility(4);
		} else {
			this.task.activity.timerIcon.setVisibility(0);
		}
	}
}
