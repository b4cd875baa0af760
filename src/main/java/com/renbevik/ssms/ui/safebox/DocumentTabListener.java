/*
 * Maps DocumentActivity's two radio tabs to pager pages 0 and 1. The null checks cover the first
 * checked change in onCreate, which fires before viewPager is assigned.
 */
package com.renbevik.ssms.ui.safebox;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

class DocumentTabListener implements RadioGroup.OnCheckedChangeListener {

    final DocumentActivity activity;

    DocumentTabListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.document_list_box_rb) {
            if (activity.viewPager != null) {
                activity.viewPager.setCurrentItem(0);
            }
        } else if (checkedId == R.id.document_list_sdcard_rb) {
            if (activity.viewPager != null) {
                activity.viewPager.setCurrentItem(1);
            }
        }
    }
}
