/*
 * Keeps pending 20-second timeouts by key in a shared singleton. schedule stores a new task under
 * the key and starts it. cancel disarms the stored task and removes it.
 */
package com.renbevik.ssms.timer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TimeoutManager {
	public static TimeoutManager instance = new TimeoutManager();
	ConcurrentMap pendingTimeouts = new ConcurrentHashMap();

	TimeoutManager() {

	}

	public void schedule(String key) {
		TimeoutListener listener = new ManagerTimeoutListener(this, key);
		TimeoutTask val = new TimeoutTask(20000, key, listener);
		pendingTimeouts.put(key, val);
		val.start();
	}

	public void cancel(String key) {
		TimeoutTask val = (TimeoutTask) pendingTimeouts.get(key);
		if (val != null) {
			val.cancel();
			pendingTimeouts.remove(key);
		}
	}

}
