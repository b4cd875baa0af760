/*
 * Runs on the handler's thread when message 18 arrives: it builds the list under the fragment's
 * lock, then re-reads the contacts into a fresh adapter.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.os.Handler;
import android.os.Message;

class ContactFragmentHandler extends Handler {
	
	final ContactListFragment fragment;
	
	ContactFragmentHandler(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// contacts finished loading
		case 18:
			synchronized (fragment.lock) {
				fragment.setupList();
			}
			fragment.reloadContacts();
			break;
		}
	}
}
