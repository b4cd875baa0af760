/*
 * Handles the button of the notice dialog that SysContactHandler shows when no new device contacts
 * are found: it dismisses the dialog and finishes the activity.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final SysContactHandler handler;
	
	DialogDismissListener(SysContactHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
