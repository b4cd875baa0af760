/*
 * Orders GroupShare items by the contact name that ContactUtils2 returns for each uploader, using
 * String.compareTo. That comparison is case-sensitive on UTF-16 code units, so Zed sorts before
 * amy.
 */
package com.renbevik.ssms.ui.compose.group.share;

import java.util.Comparator;

import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.utils.ContactUtils2;

class NameComparator implements Comparator {
    final GroupShareNameFragment fragment;

    NameComparator(GroupShareNameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null name for left throws NullPointerException, and a null name only for right does too,
     * inside compareTo.
     */
    public int compareByName(GroupShare left, GroupShare right) {
        return ContactUtils2.getContactName(left.uploader).compareTo(
                ContactUtils2.getContactName(right.uploader));
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((GroupShare) lhs, (GroupShare) rhs);
    }

}
