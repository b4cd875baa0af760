/*
 * Keeps the cloud screen's tab radios in step with its ViewPager: when a page is selected, the
 * matching radio is checked and that page loads its data from the activity. The scroll callbacks
 * are left empty.
 */
package com.renbevik.ssms.ui.cloud;

import android.support.v4.view.ViewPager;

class CloudPageChangeListener implements ViewPager.OnPageChangeListener {
    final CloudActivity activity;

    CloudPageChangeListener(CloudActivity activity) {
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
        // Check the tab that matches the selected page
        switch (position) {
            case 0:
                activity.favouriteRadio.setChecked(true);
                activity.favouritePage.loadData(activity);
                break;
            case 1:
                activity.noteRadio.setChecked(true);
                activity.notePage.loadData(activity);
                break;
            // Positions other than 0 and 1 leave the radios and pages untouched.
            default:
                break;
        }

    }
}
