/*
 * Opens ContactInfoActivity for one contact row of a SearchAdapter list, sending the row's
 * ConversationItem as an extra beside a true "key_is_contact_data" flag.
 */
package com.renbevik.ssms.search;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.contact.ContactInfoActivity;

class ContactInfoClickListener implements View.OnClickListener
{
	/**
	 * Used only for its context, which builds the intent and starts the activity.
	 */
	final SearchAdapter adapter;

	private final ConversationItem contact;

	ContactInfoClickListener(SearchAdapter adapter, final ConversationItem contact)
	{
		this.adapter = adapter;
		this.contact = contact;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
		intent.putExtra("key_is_contact_data", true);
		intent.putExtra("key_contact_data", this.contact);
		adapter.context.startActivity(intent);
	}

}
