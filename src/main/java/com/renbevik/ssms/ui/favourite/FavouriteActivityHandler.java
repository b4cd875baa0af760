/*
 * Routes worker results back to FavouriteActivity: 0 ends the progress display and reloads the
 * list, 1 reports an encryption failure, 2 passes the String in obj to onSuccess, and 3 reports a
 * processing failure.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

class FavouriteActivityHandler extends Handler {

	final FavouriteActivity activity;

	FavouriteActivityHandler(FavouriteActivity a) {
		super();
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.dismissProgress();
			activity.reloadList();
			break;
		case 1:
			activity.dismissProgress();
			activity.showToast("加密失败！");
			break;
		case 2:
			// loadingDialog may be null or already closed, so it is dismissed only when it exists
			// and is showing.
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.onSuccess((String) msg.obj);
			break;
		case 3:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.showToast("处理失败！");
			break;

		}
	}
}
