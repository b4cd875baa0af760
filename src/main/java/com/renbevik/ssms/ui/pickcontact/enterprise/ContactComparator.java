/*
 * Orders ContactItem objects by their number strings in natural String order, as used to sort
 * recipients before confirming; any other type throws ClassCastException.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import com.renbevik.ssms.enterprise.ContactItem;

import java.util.Comparator;

class ContactComparator implements Comparator {
	final EnterpriseContactActivity activity;
	
	ContactComparator(EnterpriseContactActivity activity) {
		this.activity = activity;
	}
public int compareByName(ContactItem item1,ContactItem item2){
	return	item1.getNumber().compareTo(item2.getNumber());
	}

	
	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((ContactItem)o1, (ContactItem)o2);
	}
}
