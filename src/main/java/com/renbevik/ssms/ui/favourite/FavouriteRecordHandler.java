/*
 * Routes recording messages to the record screen on the handler's thread: 2000 and 2005 show the
 * ready state without and with its label, 2006 the too-long notice, and 2011 hands volume data on;
 * other codes are ignored.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

class FavouriteRecordHandler extends Handler {

	final FavouriteRecordActivity activity;

	FavouriteRecordHandler(FavouriteRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 2000:
			activity.showReadyStateNoLabel();
			break;

		case 2005:
			activity.showReadyState();
			break;

		case 2006:
			activity.showTooLong();
			break;

		case 2011:
			activity.handleVolumeMessage(msg);
			break;
		}
	}

}
