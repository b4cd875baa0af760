/*
 * Delivers messages to HomeActivity on the handler's looper; code 5 refreshes the unread badge,
 * and other codes are ignored.
 */
package com.soldarex.mihua.ui;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
	final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 5:
			activity.updateUnreadBadge();
			break;
		}
	}
}
