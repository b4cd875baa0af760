/*
 * Background job that finds the device contacts not yet in the app's contact list, sorts them into
 * activity.contacts, and tells SysContactHandler the result: message 123 if any were found, 124 if
 * none.
 */
package com.renbevik.ssms.ui.pickcontact;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.renbevik.ssms.contacts.ContactManager;

import java.util.ArrayList;
import java.util.HashSet;

class LoadContactsTask implements Runnable {

	final PickSysContactActivity activity;

	LoadContactsTask(PickSysContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList addedContactList = activity.contactManager.getContactList();
		ArrayList sysContactList = ContactManager.loadContacts(activity);
		ContactManager.fillAllNameIndexes(sysContactList);
		// The set difference relies on the element type's equals and hashCode; e.g. device {a, b,
		// c} minus added {b} leaves {a, c}. Duplicates collapse in the sets.
		HashSet set1 = new HashSet(sysContactList);
		HashSet set2 = new HashSet(addedContactList);
		ImmutableSet diffSet = Sets.difference(set1, set2).immutableCopy();

		// contacts holds the device contacts not added yet.
		activity.contacts = new ArrayList(diffSet);
		ContactManager.sortContacts(activity.contacts);
		if (activity.contacts.size() > 0) {
			activity.handler.sendEmptyMessage(123);
		} else {
			activity.handler.sendEmptyMessage(124);
		}
	}
}
