/*
 * Handles RetrieveThread's upload result: dismisses the progress dialog if showing, then shows the
 * no-bind dialog for code 2, a messageIds toast for 0, 1 or 3, nothing else otherwise.
 */
package com.renbevik.ssms.ui.figureplate;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.SSMSApplication;

class RetrieveHandler extends Handler {
	final RetrieveActivity activity;

	RetrieveHandler(RetrieveActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 隐藏等待对话框
		if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (msg.what == 2) {
			activity.showNoBindDialog();
		} else if (msg.what >= 0 && msg.what <= 3) {
			SSMSApplication.showToast(activity.messageIds[msg.what]);
		}
	}
}
