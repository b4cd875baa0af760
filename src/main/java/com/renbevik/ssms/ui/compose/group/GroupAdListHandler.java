/*
 * Passes group ad list results to the activity: code 99 hands the JSON string in msg.obj to
 * loadAds, and codes 100 and 101 show a retry-later failure toast.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;

class GroupAdListHandler extends Handler {

	final GroupAdListActivity activity;
	
	GroupAdListHandler(GroupAdListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 99: {
			String json = (String) msg.obj;
			activity.loadAds(json);
		}
			break;
		case 100:
		case 101:
			activity.showToast("获取群公告失败，请稍后重试！");
			break;
		}
	}

}
