/*
 * Orders GroupShare items by ascending type ordinal for the date fragment's sort, despite the
 * class name, and the stored fragment is never read. compare casts both arguments, so a list
 * holding anything but GroupShare throws ClassCastException.
 */
package com.renbevik.ssms.ui.compose.group.share;

import java.util.Comparator;

import com.renbevik.ssms.group.GroupShare;

class DateComparator implements Comparator {
    final GroupShareDateFragment fragment;

    DateComparator(GroupShareDateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Example: ordinals 3 and 1 give 1, so rhs sorts first. Equal ordinals give 0, and because
     * Collections.sort is stable, such items keep their incoming order.
     */
    public int compareByDate(GroupShare lhs,
            GroupShare rhs) {
        if (lhs.getTypeOrdinal() > rhs
                .getTypeOrdinal()) {
            return 1;
        } else if (lhs.getTypeOrdinal() < rhs
                .getTypeOrdinal()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((GroupShare) lhs,
                (GroupShare) rhs);
    }
}
