/*
 * Handler that calls the contact search screen's refreshList for message 0 and ignores every other
 * what code, so adapter updates run on the handler's thread.
 */
package com.renbevik.ssms.ui.search;

import android.os.Handler;
import android.os.Message;

class SearchContactHandler extends Handler {

	final SearchContactActivity activity;

	SearchContactHandler(SearchContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.refreshList();
			break;
		default:
			break;
		}
	}
}
