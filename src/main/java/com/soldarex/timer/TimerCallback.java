/*
 * Runs one callback on a single daemon Timer shared by all instances; each instance schedules
 * itself in its constructor and clears its callback after firing.
 */
package com.soldarex.timer;

import java.util.Timer;
import java.util.TimerTask;

class TimerCallback extends TimerTask {
	static Timer timer = new Timer("InnerTimerST", true);

	Callback callback;
	
	public TimerCallback(long delayMillis, Callback callback) {
		this.callback = callback;
		timer.schedule(this, delayMillis);
	}

	@Override
	public void run() {
		if(callback != null){
			callback.fire();
			callback = null;
		}
	}

}
