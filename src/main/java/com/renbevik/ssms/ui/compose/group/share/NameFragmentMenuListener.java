/*
 * Keeps the long-pressed GroupShare for the name fragment's dialog and passes it to the host
 * GroupShareActivity: entry 0 calls forwardItem, entry 1 calls saveItem, and any other entry does
 * nothing.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.content.DialogInterface;

import com.renbevik.ssms.group.GroupShare;

class NameFragmentMenuListener implements DialogInterface.OnClickListener {
    final GroupShareNameFragment fragment;
    private final GroupShare item;

    NameFragmentMenuListener(GroupShareNameFragment fragment, GroupShare item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position in the array that GroupShareNameFragment builds, so reordering
        // that array changes which call runs. The fragment must be attached to a
        // GroupShareActivity.
        switch (which) {
        case 0:
            ((GroupShareActivity) this.fragment.getActivity()).forwardItem(this.item);
            break;
        case 1:
            ((GroupShareActivity) this.fragment.getActivity()).saveItem(this.item);
            break;
        }
    }
}
