/*
 * Orders ContactItem objects by name with String.compareTo, which is case-sensitive and goes by
 * UTF-16 code unit.
 */
package com.renbevik.ssms.ui.compose.group;

import com.renbevik.ssms.enterprise.ContactItem;

import java.util.Comparator;

class NameComparator implements Comparator {
    final EnterpriseMembersFragment fragment;

    NameComparator(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    public int compareNames(ContactItem m1, ContactItem m2) {
        return m1.getName().compareTo(m2.getName());
    }

    @Override
    public int compare(Object m1, Object m2) {
        // Raw objects are cast, so any non-ContactItem argument throws ClassCastException.
        return compareNames((ContactItem)m1, (ContactItem)m2);
    }
}
