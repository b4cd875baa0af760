/*
 * One-shot timer task that asks the activity's handler, with code 2010, to hide the speaker mode
 * bar.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class AutoHideTimerTask extends TimerTask {

	final ComposeActivity activity;
	private final Timer timer;
	
	AutoHideTimerTask(ComposeActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2010;
		activity.handler.sendMessage(msg); // hides the speaker mode bar
		// Cancelling its own timer after the first run stops any repeat and lets the timer thread
		// end.
		timer.cancel();
	}
	
}
