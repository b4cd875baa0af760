/*
 * Runs on a background thread and loads contacts, then messages, then favourites into the search
 * activity, then sends message 0 to the activity's handler so the results are refreshed on the
 * handler's thread.
 */
package com.renbevik.ssms.ui.search;

import android.os.Message;

class LoadDataRunnable implements Runnable {

	final SearchActivity activity;

	LoadDataRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.searching = true;
		activity.loadContacts();
		activity.loadMessages();
		activity.loadFavourites();
		Message msg = Message.obtain(activity.handler);
		msg.what = 0;
		msg.sendToTarget();
	}
}
