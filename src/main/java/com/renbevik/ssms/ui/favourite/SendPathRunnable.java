/*
 * Packs one favourite entry into a file off the UI thread and posts the path to activity.handler
 * as message 2, which FavouriteActivityHandler passes to onSuccess after closing loadingDialog.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Message;

import com.renbevik.ssms.favourite.FavouriteMessage;

class SendPathRunnable implements Runnable {

	final FavouriteActivity activity;

	private final FavouriteMessage item;

	SendPathRunnable(FavouriteActivity a, FavouriteMessage im) {
		activity = a;
		item = im;
	}

	@Override
	public void run() {
		final String filePath = activity.packItemsToFile(item);

		Message msg = Message.obtain(activity.handler);
		msg.what = 2;
		msg.obj = filePath;
		msg.sendToTarget();
	}
}
