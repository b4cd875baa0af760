/*
 * Resets selection whenever a page is selected, so members picked on one tab never carry over to
 * the other.
 */
package com.renbevik.ssms.ui.compose.group;

import android.support.v4.view.ViewPager;

class GroupAddMembersPageListener implements ViewPager.OnPageChangeListener {

	final GroupAddMembersActivity activity;
	
	GroupAddMembersPageListener(GroupAddMembersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 clears the enterprise selection and reloads contacts; any other page does the
		// reverse. Both paths empty selectedMembers before updateConfirmButton, then check the
		// matching radio, which fires GroupAddMembersCheckedListener to request this same page.
		if (position == 0) {
			if (activity.sourceAdapter != null) {
				activity.sourceAdapter.resetSelection();
			}
			if (activity.pickerAdapter != null) {
				activity.pickerAdapter.reloadMembers();
			}
			activity.selectedMembers.clear();
			activity.updateConfirmButton();
			activity.contactRadio.setChecked(true);
		} else {
			if (activity.pickerAdapter != null) {
				activity.pickerAdapter.clearSelection();
			}
			if (activity.sourceAdapter != null) {
				activity.sourceAdapter.reloadData();
			}
			activity.selectedMembers.clear();
			activity.updateConfirmButton();
			activity.enterpriseRadio.setChecked(true);
		}
	}
}
