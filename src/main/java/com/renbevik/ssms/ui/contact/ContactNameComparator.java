/*
 * Orders ContactItem objects by name using String.compareTo, so the order is case sensitive and
 * follows UTF-16 code units.
 */
package com.renbevik.ssms.ui.contact;

import com.renbevik.ssms.enterprise.ContactItem;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
	
	private final ContactEnterpriseActivity activity;
	
	ContactNameComparator(ContactEnterpriseActivity activity){
		this.activity = activity;
	}

	@Override
	public int compare(Object contact1, Object contact2) {
		return compareByName((ContactItem)contact1, (ContactItem)contact2);
	}

	public int compareByName(ContactItem contact1, ContactItem contact2){
		// A null name on either side throws NullPointerException, and a non-ContactItem argument
		// fails the cast in compare.
		return contact1.getName().compareTo(contact2.getName());
	}
}
