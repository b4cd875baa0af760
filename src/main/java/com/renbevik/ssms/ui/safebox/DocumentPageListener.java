/*
 * Keeps DocumentActivity in step when the page changes: it records the page, drops back to default
 * mode and checks the matching tab. Returning to the list page reloads it, and on the storage page
 * the edit button is hidden.
 */
package com.renbevik.ssms.ui.safebox;

import android.support.v4.view.ViewPager;
import android.view.View;

class DocumentPageListener implements ViewPager.OnPageChangeListener {
    final DocumentActivity activity;

    DocumentPageListener(DocumentActivity activity) {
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
        activity.currentPage = position;
        activity.setMode(DocumentMode.DefaultMode, false);
        if (position == 0) {
            if (activity.listFragment != null) {
                activity.listFragment.reload();
            }
            // Checking the tab fires DocumentTabListener, which asks the pager for the page that
            // is already current.
            activity.boxRadio.setChecked(true);
        } else {
            activity.editLayout.setVisibility(View.INVISIBLE);
            activity.sdcardRadio.setChecked(true);
        }
    }
}
