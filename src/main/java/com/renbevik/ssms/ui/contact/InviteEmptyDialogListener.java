/*
 * Button handler for the dialog shown when there is nobody to invite: it dismisses the dialog,
 * then finishes the activity reached through the handler.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

class InviteEmptyDialogListener implements DialogInterface.OnClickListener {

	private final InviteContactsHandler handler;
	
	InviteEmptyDialogListener(InviteContactsHandler handler){
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
