/*
 * Supplies the four home pages as fragments, building a new one on each getItem call, and gives
 * every page a blank title.
 */
package com.renbevik.ssms.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renbevik.ssms.ui.cloud.CloudMenuFragment;
import com.renbevik.ssms.ui.contact.ContactListFragment;
import com.renbevik.ssms.ui.conversation.ConversationFragment;
import com.renbevik.ssms.ui.favourite.FavouriteFragment;

class HomePagerAdapter extends FragmentPagerAdapter {

	final HomeActivity activity;
	
	public HomePagerAdapter(HomeActivity activity,FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		
		switch (position) {
		case 0:
			return new ConversationFragment();
		case 1:
			// The contact fragment is kept on the activity so HomePageChangeListener can clear its
			// search; the field holds the instance built most recently.
			activity.contactPanel = new ContactListFragment();
			return activity.contactPanel;
		case 2:
			return new FavouriteFragment();
		// Position 3 and any other value fall through to the cloud page.
		default:
			return new CloudMenuFragment();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return "";
	}
}
