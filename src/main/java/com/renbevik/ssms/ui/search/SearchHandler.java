/*
 * Handler for the global search screen: message 0, sent after loading, filters the loaded data
 * against whatever the input field holds at that moment; other codes do nothing.
 */
package com.renbevik.ssms.ui.search;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

	final SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.refreshResults(activity.searchInput.getText().toString());
			break;
		default:
			break;
		}
	}
}
