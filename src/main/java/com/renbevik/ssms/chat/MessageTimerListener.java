/*
 * Receives a message's timeout and its remaining whole minutes, keyed by message id.
 */
package com.renbevik.ssms.chat;

public interface MessageTimerListener {
	public void onTimeout(String msgId);
	public void onTimeUpdate(String msgId, long remaining);
}
