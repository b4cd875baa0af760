/*
 * Two-page pager adapter: position 0 is a new DialerFragment and every other position a new
 * DialerContactListFragment.
 */
package com.soldarex.mihua.ui.contact;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DialerPagerAdapter extends FragmentPagerAdapter {
    public DialerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
    	Fragment frag = null;
    	
    	switch (position) {
		case 0:
			frag = new DialerFragment();
			break;
		default:
			frag = new DialerContactListFragment();
			break;
		}
        return frag;
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are numbered from one, so position 0 reads "Section 1" and position 1 reads
        // "Section 2".
        return "Section " + (position + 1);
    }
}
