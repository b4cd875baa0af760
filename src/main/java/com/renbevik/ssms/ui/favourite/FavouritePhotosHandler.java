/*
 * Applies background results to the photos screen on the thread whose looper built it: what 0
 * closes progress and reloads items, what 1 closes progress and shows an encryption-failed toast;
 * other codes are ignored.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

class FavouritePhotosHandler extends Handler {

	final FavouritePhotosActivity activity;

	FavouritePhotosHandler(FavouritePhotosActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.dismissProgress();
			activity.reloadItems();
			break;
		case 1:
			activity.dismissProgress();
			activity.showToast("加密失败！");
			break;

		}
	}

}
