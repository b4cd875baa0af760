/*
 * Posts message 2005 once the recording time limit passes, then cancels only itself. The Timer is
 * stopped by cancelTimeoutTimer.
 */
package com.renbevik.ssms.ui.compose.module;

import android.os.Message;

import java.util.TimerTask;

class RecordTimeoutTask extends TimerTask {

	final RecordModule owner;

	RecordTimeoutTask(RecordModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 2005;
		owner.handler.sendMessage(message);
		this.cancel();
	}
}
