/*
 * Handles result messages for the ad details screen: code 102 closes the activity, codes 103 and
 * 104 show a delete-failure toast, and any other code is ignored.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;

class GroupAdDetailsHandler extends Handler {

	final GroupAdDetailsActivity activity;
	
	GroupAdDetailsHandler(GroupAdDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		case 102:
			activity.finish();
			break;
		case 103:
		case 104:
			activity.showToast("删除失败");
			break;
		}
	}

}
