/*
 * Keeps the two pages in step with the pager. Switching pages clears the selection on the other
 * page, refreshes the page now shown, empties the activity's selectedAddresses, updates the
 * confirm button and checks the matching tab.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.support.v4.view.ViewPager;

class PickContactsPageListener implements ViewPager.OnPageChangeListener {
	
	final PickContactsActivity activity;
	
	PickContactsPageListener(PickContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageSelected(int position) {
		// Either fragment may still be null if the pager has not created it yet, hence the checks.
		if (position == 0) {
			if (activity.enterpriseContacts != null) {
				activity.enterpriseContacts.clearSelection();
			}
			if (activity.picker != null) {
				activity.picker.reloadContacts();
			}
			activity.selectedAddresses.clear();
			activity.updateConfirmButton();
			activity.contactButton.setChecked(true);
		} else {
			if (activity.picker != null) {
				activity.picker.clearSelection();
			}
			if (activity.enterpriseContacts != null) {
				activity.enterpriseContacts.refreshList();
			}
			activity.selectedAddresses.clear();
			activity.updateConfirmButton();
			activity.enterpriseButton.setChecked(true);
		}
	}
}
