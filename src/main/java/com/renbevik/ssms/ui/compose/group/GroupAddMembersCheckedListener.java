/*
 * Keeps the add-members pager in step with the tab radio group. The contact radio selects page 0
 * and the enterprise radio page 1; other ids are ignored, and nothing happens while the pager is
 * still null.
 */
package com.renbevik.ssms.ui.compose.group;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

class GroupAddMembersCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final GroupAddMembersActivity activity;
	
	GroupAddMembersCheckedListener(GroupAddMembersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		if (id == R.id.pick_contact_rg_contact_rb) {
			if (activity.addMembersPager != null) {
				activity.addMembersPager.setCurrentItem(0);
			}
		} else if (id == R.id.pick_contact_rg_enterprise_rb) {
			if (activity.addMembersPager != null) {
				activity.addMembersPager.setCurrentItem(1);
			}
		}
	}
}
