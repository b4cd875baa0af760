/*
 * Turns message code 0, which the favourite search task sends when it finishes, into a list
 * refresh on the activity; other codes are ignored.
 */
package com.renbevik.ssms.ui.search;

import android.os.Handler;
import android.os.Message;

class FavouriteSearchHandler extends Handler {

	final SearchFavouriteActivity activity;

	FavouriteSearchHandler(SearchFavouriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.refreshList();
			break;
		}
	}
}
