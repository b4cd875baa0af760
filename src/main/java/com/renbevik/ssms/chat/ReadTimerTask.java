/*
 * Runs once when a read timer fires: sends the destroy packet whatever the message's direction,
 * reports the timeout, then removes the timer from the shared map.
 */
package com.renbevik.ssms.chat;

import io.netty.util.Timeout;
import io.netty.util.TimerTask;

class ReadTimerTask implements TimerTask {
	final MessageTimer owner;

	ReadTimerTask(MessageTimer owner) {
		this.owner = owner;
	}

	public void run(Timeout timeout) throws Exception {
		owner.logger.debug("send message destroy packet");
		owner.destroy();
		if (owner.listener != null) {
			owner.listener.onTimeout(owner.message.getMessageId());
		}
		MessageTimerManager.removeTimer(owner.message.getMessageId());

	}
}
