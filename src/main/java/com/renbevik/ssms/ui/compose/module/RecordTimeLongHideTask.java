/*
 * One-shot timer task that posts message 2006, which hides the too-long view. It then cancels its
 * own Timer so the timer thread ends.
 */
package com.renbevik.ssms.ui.compose.module;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class RecordTimeLongHideTask extends TimerTask {

	private final Timer timer;

	final RecordModule owner;

	RecordTimeLongHideTask(RecordModule recordModule, Timer timer) {
		this.owner = recordModule;
		this.timer = timer;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 2006;
		owner.handler.sendMessage(message);
		timer.cancel();
	}
}
