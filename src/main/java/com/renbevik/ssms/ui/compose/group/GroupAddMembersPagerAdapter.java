/*
 * Supplies the add-members pages: position 0 is the contacts fragment and every other position the
 * enterprise fragment. Each fragment it creates is also stored on the activity, where the page and
 * message listeners reach it.
 */
package com.renbevik.ssms.ui.compose.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class GroupAddMembersPagerAdapter extends FragmentPagerAdapter {

	final GroupAddMembersActivity activity;

	public GroupAddMembersPagerAdapter(GroupAddMembersActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The page count is activity.pickMode, so 1 shows only contacts and 2 shows both tabs.
		return activity.pickMode;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			activity.pickerAdapter = new AddMembersFragment(activity.existingMembers, activity);
			fragment = activity.pickerAdapter;
			break;
		default:
			activity.sourceAdapter = new EnterpriseMembersFragment(activity.existingMembers, activity);
			fragment = activity.sourceAdapter;
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {
		case 0:
			title = "联系人";
			break;
		default:
			title = "组织通讯录";
			break;
		}
		return title;
	}
}
