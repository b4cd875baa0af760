/*
 * Runs Runnables one at a time on the AccountManager worker looper. enqueue wraps each one in a
 * message, handleMessage unwraps it, and runSafely logs any Throwable so one failing task doesn't
 * stop the ones queued after it.
 */
package com.renbevik.ssms.account;

import android.os.Handler;
import android.os.Message;

import com.soldarex.changliao.utils.Log;

public class MainHandler extends Handler {
	MainHandler(AccountManager manager) {
		super(AccountManager.getWorkerLooper());
		account = manager;
	}

	private void runSafely(Runnable runnable) {
		try {
			runnable.run();
		} catch (Throwable t) {
			Log.e("AccountManager", "run task: " + runnable + " exception:" + t);
		}
	}

	public void enqueue(Runnable runnable) {
		Message.obtain(this, 0, runnable).sendToTarget();
	}

	final AccountManager account;

	@Override
	public void handleMessage(Message message) {
		// A message without a Runnable is logged and dropped.
		if ((message.obj instanceof Runnable)) {
			runSafely((Runnable) message.obj);
		} else {
			Log.d("AccountManager", "can't handle msg: " + message);
		}
	}
}
