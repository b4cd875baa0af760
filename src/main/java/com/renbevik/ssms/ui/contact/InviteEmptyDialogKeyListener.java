/*
 * Key handler for the dialog shown when there is nobody to invite. Back finishes the activity,
 * search is consumed so it does nothing, and any other key is passed on.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InviteEmptyDialogKeyListener implements DialogInterface.OnKeyListener {

	private final InviteContactsHandler handler;
	
	InviteEmptyDialogKeyListener(InviteContactsHandler handler){
		this.handler = handler;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.activity.finish();
		}else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return true;
		}
		// Back also returns false, so the dialog's default back handling still runs after finish.
		return false;
	}

}
