/*
 * Posts code 2005 once to the sounds screen's handler, which hides the short-record hint, and
 * cancels itself against further runs.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Message;

import java.util.TimerTask;

class SoundsUpdateTask extends TimerTask {

	final FavouriteSoundsActivity activity;

	SoundsUpdateTask(FavouriteSoundsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2005;
		activity.handler.sendMessage(msg);
		this.cancel();
	}
}
