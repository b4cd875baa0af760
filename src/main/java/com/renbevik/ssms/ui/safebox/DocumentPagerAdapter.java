/*
 * Supplies DocumentActivity's two pages, the favourite document list and the storage browser. Each
 * fragment it creates is also stored on the activity so the activity can reach it.
 */
package com.renbevik.ssms.ui.safebox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class DocumentPagerAdapter extends FragmentPagerAdapter {
    final DocumentActivity activity;
    public DocumentPagerAdapter(DocumentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at two pages; any position other than 0 gets the storage browser.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when no fragment exists for the
                // position. The activity's mode at that moment therefore becomes the list's
                // initial mode.
                activity.listFragment = new DocumentListFragment(activity.currentMode, activity);
                fragment = activity.listFragment;
                break;
            default:
                activity.storageFragment = new FileBrowserFragment(activity);
                fragment = activity.storageFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case 0:
                title = "密信文档";
                break;
            default:
                title = "存储卡";
                break;
        }
        return title;
    }
}
