/*
 * Dialog listener that, when confirmed, dismisses the dialog and opens the system dialer with the
 * chosen contact's number filled in, without placing the call.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renbevik.ssms.conversation.ConversationItem;

class DialConfirmListener implements DialogInterface.OnClickListener{
	private final ConversationItem contact;
	
	final DialerFragment fragment;
	
	DialConfirmListener(DialerFragment fragment, ConversationItem contact){
		this.fragment = fragment;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_DIAL with a tel: URI only prefills the number, so the user still has to press
		// call in the dialer.
		Intent dial_to_number = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + contact.getAddress())); 
		fragment.startActivity(dial_to_number);
	}
}
