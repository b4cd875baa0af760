/*
 * Supplies HelpActivity's pager with three fragments and passes each one the hosting activity.
 */
package com.renbevik.ssms.ui.about;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HelpPagerAdapter extends FragmentPagerAdapter {
    final HelpActivity activity;

    public HelpPagerAdapter(HelpActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the cases in getItem and the three indicator buttons.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment, and FragmentPagerAdapter calls this only when it holds
        // no fragment for that position. Out-of-range positions fall back to the first page.
        Fragment fragement;
        switch (position) {
            case 0:
                fragement = new HelpPage1Fragment(activity);
                break;
            case 1:
                fragement = new HelpPage2Fragment(activity);
                break;
            case 2:
                fragement = new HelpPage3Fragment(activity);
                break;
            default:
                fragement = new HelpPage1Fragment(activity);
                break;
        }

        return fragement;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
