/*
 * Notifies its listener at most once per schedule. schedule marks the timer pending and hands it
 * to a TimerCallback or a DelayThread, according to useTimerTask, and that back end later calls
 * fire. fire notifies only while still pending and then clears the listener, so a cancel before
 * expiry suppresses the call.
 */
package com.soldarex.timer;

public class OneShotTimer implements Callback {

	// 1. TimerTask (share one instance)
	// 2. Delay Thread (one thread) 
	public static boolean useTimerTask = true;
	ExpiryListener listener;
	/**
	 * The constructor replaces this 16000 ms default through reset.
	 */
	long delayMillis = 8*2000;
	String tag;
	boolean pending;

	public OneShotTimer(long delay, String tag, ExpiryListener listener) {
		reset(delay, tag, listener);
	}
	
	@Override
	public void fire() {
		if(pending && listener != null)
			listener.onExpired(this);
		listener = null;
		pending = false;
	}

	void reset(long delayMillis, String tag, ExpiryListener listener) {
		this.listener = listener;
		this.delayMillis  = delayMillis;
		this.tag  = tag;
		this.pending = false;
	}
	
	public void cancel() {
		pending = false;
		listener = null;
	}
	
	public void schedule() {
		if(! pending) {
			pending = true;
			if(useTimerTask)
				new TimerCallback(delayMillis, this);
			else
				new DelayThread(delayMillis, this);
		}
	}

}
