/*
 * Handles the background completion signal for the videos screen: on what 0 it closes the
 * encrypting dialog and reloads the list; other codes do nothing.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

class FavouriteVideosHandler extends Handler {

	final FavouriteVideosActivity activity;

	FavouriteVideosHandler(FavouriteVideosActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.dismissEncryptingDialog();
			activity.reloadList();
			break;

		}
	}

}
