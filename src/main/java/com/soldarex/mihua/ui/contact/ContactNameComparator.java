/*
 * Raw Comparator that orders ContactItem objects by name with String.compareTo, which is
 * case-sensitive and compares UTF-16 code units. Arguments of another type throw
 * ClassCastException.
 */
package com.soldarex.mihua.ui.contact;

import com.renbevik.ssms.enterprise.ContactItem;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final EnterpriseContactFragment fragment;
    ContactNameComparator(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }
    public int compareByName(ContactItem m1, ContactItem m2) {

        return m1.getName().compareTo(m2.getName());

    }

    @Override
    public int compare(Object o1, Object o2) {

        return compareByName((ContactItem) o1, (ContactItem) o2);

    }
}
