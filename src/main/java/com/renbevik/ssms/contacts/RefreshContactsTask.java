/*
 * Rebuilds the owner's in-memory contact list from the device and then pushes the whole list to
 * the server as an UPDATE.
 */
package com.renbevik.ssms.contacts;

import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.h.packet.ModifyAction;

import java.util.ArrayList;

class RefreshContactsTask	implements Runnable {
	final ContactManager owner;
	
	
	  RefreshContactsTask(final ContactManager owner) {
		    this.owner = owner;	    
	  }
  
  public void run() {
    // Loads the device contacts, indexes and sorts them, then uploads them.
      owner.log.debug("before getSortedContactsOnDevice");
	ArrayList<ConversationItem> contacts = ContactManager.loadContacts(owner.context);
	owner.log.debug("after getSortedContactsOnDevice");
	ContactManager.fillAllNameIndexes(contacts);
	owner.log.debug("after set search");
	ContactManager.sortContacts(contacts);
	owner.log.debug("after sorted");
	// The list is published and loaded is set before signal 18, so handlers see the new contacts;
	// the upload starts only after that.
	owner.contactList = contacts;
	owner.loaded = true;
	owner.notifyHandlers(18);
	owner.forceUploadContacts(contacts,ModifyAction.UPDATE);
	owner.log.debug("after sendBatchUploadContact");
  }
}
