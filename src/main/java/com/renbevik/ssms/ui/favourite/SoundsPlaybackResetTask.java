/*
 * Posts code 2010 to the sounds screen's handler, which hides the speaker bar, and then cancels
 * the given timer so it runs nothing more.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class SoundsPlaybackResetTask extends TimerTask {

	final FavouriteSoundsActivity activity;
	private final Timer timer;

	SoundsPlaybackResetTask(FavouriteSoundsActivity activity, Timer timer) {
		super();
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2010;
		activity.handler.sendMessage(msg);
		timer.cancel();
	}

}
