/*
 * Fires its listener once after timeoutMillis unless cancelled first. start arms the task and
 * hands it to a TimerTaskCallback or a TimerThread, depending on useTimerTask. execute calls the
 * listener only while the task is still armed, then clears both.
 */
package com.renbevik.ssms.timer;

public class TimeoutTask implements Callback {
	public static boolean useTimerTask = true;
	long timeoutMillis = 30000;
	TimeoutListener listener;
	boolean armed;
	String key;

	public TimeoutTask(long timeoutMillis, String key,
			TimeoutListener to) {
		super();

		setup(timeoutMillis, key, to);
	}

	@Override
	public void execute() {

		TimeoutListener current = listener;
		if (armed && current != null) {
			current.onTimeout(this);
		}
		listener = null;
		armed = false;
	}

	void setup(long timeoutMillis, String key, TimeoutListener to) {
		listener = to;
		this.timeoutMillis = timeoutMillis;
		this.key = key;
		armed = false;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Clearing armed is what makes a later execute skip the listener.
	 */
	public void cancel() {
		armed = false;
		listener = null;
	}

	public void start() {
		if (!armed) {
			armed = true;
			if (useTimerTask) {
				new TimerTaskCallback(timeoutMillis, this);
			} else {
				new TimerThread(timeoutMillis, this);
			}
		}
	}

}
