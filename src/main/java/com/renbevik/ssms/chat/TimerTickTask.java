/*
 * Runs once a minute for a counting MessageTimer and takes one minute off. It then either
 * schedules itself again and updates the listener, or, at zero, finishes the message the same way
 * MessageTimer.start does.
 */
package com.renbevik.ssms.chat;

import io.netty.util.Timeout;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

class TimerTickTask implements TimerTask {
	final MessageTimer owner;

	TimerTickTask(MessageTimer owner) {
		this.owner = owner;
	}

	public void run(Timeout timeout) throws Exception {
		owner.remainingMinutes = owner.remainingMinutes - 1;
		owner.logger.debug("addTimer message:" + owner.remainingMinutes);
		if (owner.remainingMinutes > 0) {
			// Reuses the same task for each tick; for example, 3 minutes left gives updates of 2
			// and 1, then expiry on the third tick.
			owner.timer.newTimeout(timeout.task(), 1, TimeUnit.MINUTES);
			if (owner.listener != null) {
				owner.listener.onTimeUpdate(owner.message.getMessageId(), owner.remainingMinutes);
			}
		} else {
			if (!owner.message.isIncoming()) {
				owner.destroy();
			} else {
				Message2.updateDeleteStatusById(owner.message.getMessageId(), 2);
			}
			if (owner.listener != null) {
				owner.listener.onTimeout(owner.message.getMessageId());
			}
			MessageTimerManager.removeTimer(owner.message.getMessageId());
		}

	}
}
