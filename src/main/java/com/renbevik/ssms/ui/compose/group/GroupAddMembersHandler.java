/*
 * On message code 1, measures the space above the contact list and passes it to the picker
 * fragment as its scroll offset.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class GroupAddMembersHandler extends Handler {
	 
	final GroupAddMembersActivity activity;
	
	GroupAddMembersHandler(GroupAddMembersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Adds the tab row's height, counted only while visible, to the title button's height.
			// For example, a visible 48-pixel row and a 56-pixel button give 104.
			int topY = 0;
			if (activity.findViewById(R.id.pick_contact_rg_ll).getVisibility() == View.VISIBLE) {
				topY +=  activity.findViewById(R.id.pick_contact_rg_ll).getHeight();
			}
			topY +=  activity.findViewById(R.id.mx_title_left_ib).getHeight();
			Log.d("topY:" + topY);
			if (activity.pickerAdapter != null) {
				activity.pickerAdapter.setScrollOffset(topY);
			}
			break;
		}
	}
}
