/*
 * Receives the TimeoutTask whose delay ran out while it was still armed.
 */
package com.renbevik.ssms.timer;

public interface TimeoutListener {
	void onTimeout(TimeoutTask timeoutTask);
}
