/*
 * Runs a Callback once after a delay on its own thread, which the constructor starts. An interrupt
 * or exception is printed, and the callback is then dropped.
 */
package com.renbevik.ssms.timer;

class TimerThread extends Thread {
	long delayMillis;
	Callback callback;

	public TimerThread(long delayMillis, Callback callback) {
		super("InnerTimer");
		this.delayMillis = delayMillis;
		this.callback = callback;
		this.start();
	}

	@Override
	public void run() {
		if (callback != null) {
			try {
				Thread.sleep(delayMillis);
				callback.execute();
			} catch (Exception x) {
				x.printStackTrace();
			}
			callback = null;
		}
	}
}
