/*
 * Sends an invitation to one contact's address through InviteUtils, using the adapter's context.
 * ContactAdapter attaches a new one to each row's invite label.
 */
package com.soldarex.mihua.ui.contact;

import android.view.View;

import com.soldarex.mihua.util.InviteUtils;
import com.renbevik.ssms.conversation.ConversationItem;

class InviteClickListener implements View.OnClickListener
{
	
	final ContactAdapter adapter;
	private final ConversationItem contact;

	InviteClickListener(ContactAdapter adapter, ConversationItem contact)
	{
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v)
	{
		InviteUtils.invite(adapter.context2, contact.getAddress());
	}
}
