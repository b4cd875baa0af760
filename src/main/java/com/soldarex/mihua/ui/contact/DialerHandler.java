/*
 * Main-thread handler for DialerFragment that reacts to message code 18 by building the contact
 * adapter under contactLock and then rebuilding it through reloadContacts.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

class DialerHandler extends Handler {
	
	final DialerFragment fragment;
	
	DialerHandler(DialerFragment fragment){
		super();
		this.fragment = fragment;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 18:{
            	synchronized (fragment.contactLock) {
            		fragment.loadContacts();	
            	}
            	// reloadContacts runs outside the lock and always replaces the adapter, even when
            	// loadContacts just built one.
            	fragment.reloadContacts();
            	break;
            }
        }
    }


}
