/*
 * Orders ContactItem values by their number strings with String.compareTo, so the order is by
 * character code, not by numeric value; for example, "138" sorts before "20".
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import com.renbevik.ssms.enterprise.ContactItem;

import java.util.Comparator;

class ContactNameComparator implements Comparator<ContactItem> {
    final EnterpriseContactFragment fragment;

    ContactNameComparator(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    public int compareByName(ContactItem l, ContactItem r) {
        return l.getNumber().compareTo(r.getNumber());
    }

    @Override
    public int compare(ContactItem lhs, ContactItem rhs) {
        return compareByName(lhs, rhs);
    }
}
