/*
 * Runs one callback on its own thread: the constructor starts the thread, which sleeps for the
 * delay, fires once, then drops the callback.
 */
package com.soldarex.timer;

class DelayThread extends Thread {
	long delayMillis;
	Callback callback;
	
	public DelayThread(long delayMillis, Callback callback) {
		super("InnerTimer");
		this.delayMillis = delayMillis;
		this.callback  = callback;
		this.start();
	}

	@Override
	public void run() {
		if(callback != null){
			// An interrupt during the sleep skips fire and only prints the stack trace.
			try {Thread.sleep(delayMillis); callback.fire();}
			catch (Exception e) {e.printStackTrace();}
			callback = null;
		}
	}
	
}
