package com.renbevik.ssms.ui.cloud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CloudPagerAdapter extends FragmentPagerAdapter {
    final CloudActivity activity;

    public CloudPagerAdapter(CloudActivity cloudActivity, FragmentManager fm) {
        super(fm);
        activity = cloudActivity;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, matching the two mapped positions.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                activity.favouritePage = new CloudTextFavouriteFragment();
                // Only the favourite page starts loading here, with the activity as the progress
                // dialog's context.
                activity.favouritePage.loadData(activity);
                return activity.favouritePage;

            case 1:
                activity.notePage = new CloudNoteFavouriteFragment();
                return activity.notePage;

            default:
                // Any other position gets an empty Fragment.
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }
}
