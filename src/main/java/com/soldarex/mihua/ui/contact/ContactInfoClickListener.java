/*
 * Opens ContactInfoActivity for one contact when its row content is clicked. The ConversationItem
 * goes in as an extra with a flag marking it as contact data, so putExtra only compiles because
 * ConversationItem is Serializable or Parcelable.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.conversation.ConversationItem;

class ContactInfoClickListener implements View.OnClickListener
{
	final ContactAdapter adapter;
	private final ConversationItem contact;

	ContactInfoClickListener(ContactAdapter adapter, ConversationItem contact)
	{
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(adapter.context2, com.renbevik.ssms.ui.contact.ContactInfoActivity.class);
		intent.putExtra("key_is_contact_data", true);
		intent.putExtra("key_contact_data", contact);
		adapter.context2.startActivity(intent);
	}
}
