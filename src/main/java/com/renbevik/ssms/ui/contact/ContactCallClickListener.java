/*
 * Places a call to the bound contact's address through InviteUtils when the row's call control is
 * clicked, using the owning adapter's context to start it.
 */
package com.renbevik.ssms.ui.contact;

import android.view.View;

import com.soldarex.mihua.util.InviteUtils;
import com.renbevik.ssms.conversation.ConversationItem;

class ContactCallClickListener implements View.OnClickListener {

	private final ContactListAdapter owner;
	private final ConversationItem contact;
	
	ContactCallClickListener(ContactListAdapter owner, ConversationItem ci){
		this.owner = owner;
		this.contact = ci;
	}
	
	@Override
	public void onClick(View v) {
		InviteUtils.call(owner.getContext(), contact.getAddress());
	}

}
