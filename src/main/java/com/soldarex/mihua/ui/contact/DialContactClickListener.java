/*
 * Dialog button handler that closes the dialog and opens the system dialer with the contact's
 * address as a tel: number. ACTION_DIAL fills in the number without placing the call.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renbevik.ssms.conversation.ConversationItem;

class DialContactClickListener implements DialogInterface.OnClickListener
{

	final Dialer2Activity activity;
	private final ConversationItem contact;

	DialContactClickListener(Dialer2Activity activity, ConversationItem contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getAddress()));
		activity.startActivity(intent);
	}
}
