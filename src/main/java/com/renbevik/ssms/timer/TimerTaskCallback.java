/*
 * Runs a Callback once after a delay on one shared daemon Timer. Scheduling happens in the
 * constructor.
 */
package com.renbevik.ssms.timer;

import java.util.Timer;
import java.util.TimerTask;

class TimerTaskCallback extends TimerTask {
	static Timer timer = new Timer("InnerTimerST", true);

	Callback callback;

	public TimerTaskCallback(long delay, Callback callback) {
		this.callback = callback;
		timer.schedule(this, delay);
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.execute();
			callback = null;
		}
	}
}
