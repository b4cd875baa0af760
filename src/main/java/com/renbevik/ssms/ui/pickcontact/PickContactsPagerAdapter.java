package com.renbevik.ssms.ui.pickcontact;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renbevik.ssms.ui.pickcontact.enterprise.EnterpriseContactFragment;

/**
 * Supplies the pager's pages: position 0 is the contact list, and any other position an enterprise
 * contact page. Each new fragment is also stored on the activity so the listeners can reach it.
 * The page count is activity.pickType, so a value of 1 shows only the contact list.
 */
class PickContactsPagerAdapter extends FragmentPagerAdapter {

	final PickContactsActivity activity;

	public PickContactsPagerAdapter(PickContactsActivity activity,
	        FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pickType;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			// The activity is passed as the ContactSelectionListener, so it receives the selection
			// callbacks.
			activity.picker = new ContactListFragment(activity.mode, activity);
			return activity.picker;
		default:
			activity.enterpriseContacts = new EnterpriseContactFragment(activity.mode, activity);
			return activity.enterpriseContacts;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return "联系人";
		default:
			return "组织通讯录";
		}
	}
}
