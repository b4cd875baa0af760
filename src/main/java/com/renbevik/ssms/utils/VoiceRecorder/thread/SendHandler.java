package com.renbevik.ssms.utils.VoiceRecorder.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renbevik.ssms.SMMSManager;

/**
 * What 1 (the voice message was stored or its send cancelled) tells the open chat screens to
 * reload their messages. Runs on the main thread whatever thread made the SendThread.
 */
class SendHandler extends Handler {

	final SendThread thread;

	SendHandler(SendThread thread) {
		super(Looper.getMainLooper());
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			SMMSManager.instance.getConfigStore().notifyRefresh();
		}
	}
}
