/*
 * Fragment pager adapter for ContactActivity: position 0 is the contact list and every other
 * position the enterprise directory. As it creates each fragment, it stores it back on the
 * activity so listeners can reach it.
 */
package com.soldarex.mihua.ui.contact;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ContactTabsAdapter extends FragmentPagerAdapter {
	
	final ContactActivity activity;
	
	public ContactTabsAdapter(ContactActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position){
			case 0:
					// The new fragment is also stored in activity.tabState, which
					// ContactPageChangeListener and TopOffsetHandler later read.
					fragment  = activity.tabState = new ContactListFragment();
				break;
			default:
					fragment  = activity.contactTabs = new EnterpriseContactFragment();
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {

		// The page count comes from the activity's currentTab field, so a value of 1 shows only
		// the contact list.
		return activity.currentTab;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title = null;

		switch (position)
		{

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
