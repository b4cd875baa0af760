/*
 * Starts loading a group's contacts when the group is tapped and its isChecked flag is false,
 * showing a progress dialog that a refresh or failure message later dismisses. Returning false
 * lets the list still expand or collapse the group.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseGroup;

class GroupClickListener implements ExpandableListView.OnGroupClickListener{
	final EnterpriseContactActivity activity;
	GroupClickListener(EnterpriseContactActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		EnterpriseGroup group = (EnterpriseGroup) activity.groups.get(groupPosition);
		if(!group.isChecked()){
			activity.showProgress("正在加载分组联系人");
			activity.contactManager.loadContacts(groupPosition);
		}
		return false;
	}
}
