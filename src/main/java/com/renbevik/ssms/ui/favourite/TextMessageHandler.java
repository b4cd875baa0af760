package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

/**
 * what 1 (playback started or stopped) redraws the list so the play/stop icons follow.
 */
class TextMessageHandler extends Handler {

	final FavouriteTextActivity activity;

	TextMessageHandler(FavouriteTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.refreshAdapter();
			break;
		default:
			break;
		}
	}
}
