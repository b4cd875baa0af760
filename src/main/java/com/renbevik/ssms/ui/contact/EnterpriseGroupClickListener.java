/*
 * Handles a tap on a group header in the enterprise contact list. It shows a progress message and
 * asks the contact manager to load that group's contacts, but only while the group is not marked
 * checked.
 */
package com.renbevik.ssms.ui.contact;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseGroup;

class EnterpriseGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	private final EnterpriseContactActivity activity;
	
	EnterpriseGroupClickListener(EnterpriseContactActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		EnterpriseGroup group = (EnterpriseGroup) activity.groups.get(groupPosition);
		
		if(!group.isChecked()){
			activity.showProgress("正在加载分组联系人");
			activity.contactManager.loadContacts(groupPosition);
		}
		// Returning false lets the list view still run its default expand or collapse.
		return false;
	}

}
