/*
 * Supplies the three fragments of the share pager, each built with the group id, and stores each
 * new one in the activity field that refreshAll reads. FragmentPagerAdapter calls getItem only for
 * a position that has no fragment yet, so those fields are set as the pager first builds each
 * page. Page titles are empty.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class GroupSharePagerAdapter extends FragmentPagerAdapter{
	final GroupShareActivity activity;
	
	public GroupSharePagerAdapter(GroupShareActivity activity,FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			activity.timeFragment = new GroupShareListFragment(activity.group.getGroupId());
			return activity.timeFragment;

		case 1:
			activity.typeFragment = new GroupShareDateFragment(activity.group.getGroupId());
			return activity.typeFragment;

		case 2:
			activity.userFragment = new GroupShareNameFragment(activity.group.getGroupId());
			return activity.userFragment;

		default:
			activity.timeFragment = new GroupShareListFragment(activity.group.getGroupId());
			return activity.timeFragment;
		}
	}
	
}
