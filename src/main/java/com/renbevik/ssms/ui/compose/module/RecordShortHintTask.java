/*
 * One-shot timer task that posts message 2000, which hides the too-short hint. It then cancels its
 * own Timer so the timer thread ends.
 */
package com.renbevik.ssms.ui.compose.module;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class RecordShortHintTask extends TimerTask {

	private final Timer timer;

	final RecordModule owner;

	RecordShortHintTask(RecordModule recordModule, Timer timer) {
		this.owner = recordModule;
		this.timer = timer;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 2000;
		owner.handler.sendMessage(message);
		timer.cancel();
	}
}
