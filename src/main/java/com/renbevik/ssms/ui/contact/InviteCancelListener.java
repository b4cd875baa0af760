/*
 * Dialog button handler that only dismisses the dialog and leaves the activity untouched.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

class InviteCancelListener implements DialogInterface.OnClickListener {
	
	private final InvateContactsActivity activity;
	
	InviteCancelListener(InvateContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
