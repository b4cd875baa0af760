/*
 * Keeps ContactActivity's radio buttons in step with ViewPager swipes and resets search state on
 * the page being shown. It is the reverse of TabCheckedListener, which moves the pager when a
 * radio button is checked.
 */
package com.soldarex.mihua.ui.contact;

import android.support.v4.view.ViewPager;

class ContactPageChangeListener implements ViewPager.OnPageChangeListener{
	
	final ContactActivity activity;
	
	ContactPageChangeListener(ContactActivity activity){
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

        // Page 0 refreshes its list and clears its search; every other position clears the
        // enterprise fragment's search. The null checks cover fragments the adapter has not yet
        // created.
        if (position == 0)
        {
            if (activity.tabState != null)
            {
                activity.tabState.refreshList();
                activity.tabState.clearSearch();
            }

            activity.contactRb.setChecked(true);

        }
        else
        {
            if (activity.contactTabs != null)
            {
            	activity.contactTabs.clearSearch();
            }

            activity.enterpriseRb.setChecked(true);
        }
    }
}
