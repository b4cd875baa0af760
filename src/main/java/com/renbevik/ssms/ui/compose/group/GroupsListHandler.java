/*
 * Reloads the groups list when message code 85, 91 or 92 arrives; any other code is ignored.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;

class GroupsListHandler extends Handler {
	final GroupsListActivity activity;
	
	GroupsListHandler(GroupsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 85:
		case 91:
		case 92:
			activity.refreshGroups();
			break;
		}
	}
}
