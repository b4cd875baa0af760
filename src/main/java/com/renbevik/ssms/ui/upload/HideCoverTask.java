/*
 * Timer task that sends message 2010 to uiHandler, which hides the speaker-mode bar on the
 * handler's thread, and then cancels its one-shot timer.
 */
package com.renbevik.ssms.ui.upload;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class HideCoverTask extends TimerTask{
	final UploadManagerActivity activity;
	private final Timer timer;
	
	HideCoverTask(UploadManagerActivity a,Timer t){
		activity = a;
		timer = t;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 2010;
		activity.uiHandler.sendMessage(msg);
		timer.cancel();
	}
}
