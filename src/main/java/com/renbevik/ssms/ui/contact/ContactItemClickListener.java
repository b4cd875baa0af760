/*
 * Opens the contact info screen for a tapped row. It passes the whole ConversationItem as an
 * extra, together with a true flag telling the screen the contact data is included.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.conversation.ConversationItem;

class ContactItemClickListener implements View.OnClickListener {

	private final ContactListAdapter owner;
	private final ConversationItem contact;
	
	ContactItemClickListener(ContactListAdapter owner, ConversationItem ci){
		this.owner = owner;
		this.contact = ci;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getContext(), ContactInfoActivity.class);
		intent.putExtra("key_is_contact_data", true);
		// This putExtra overload only compiles if ConversationItem is Serializable or Parcelable.
		intent.putExtra("key_contact_data", contact);
		owner.getContext().startActivity(intent);
	}

}
