/*
 * Turns message code 0, which the message search task sends once it has filled the results, into a
 * list refresh on the activity; other codes are ignored.
 */
package com.renbevik.ssms.ui.search;

import android.os.Handler;
import android.os.Message;

class MessageSearchHandler extends Handler {

	final SearchMessageActivity activity;

	MessageSearchHandler(SearchMessageActivity activity) {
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
