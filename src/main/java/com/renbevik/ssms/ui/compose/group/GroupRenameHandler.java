/*
 * Ends the rename flow. Code 88 hides progress, shows a success toast and closes the activity;
 * codes 89 and 90 hide progress and show a failure toast, leaving the screen open.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;

class GroupRenameHandler extends Handler {

	final GroupRenameActivity activity;
	
	GroupRenameHandler(GroupRenameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 88:
			activity.dismissProgress();
			activity.showToast("修改成功");
			activity.finish();
			break;
		case 89:
		case 90:
			activity.dismissProgress();
			activity.showToast("修改失败");
			break;
		}
	}
}
