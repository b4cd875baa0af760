package com.renbevik.ssms.ui.pickcontact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	
	final SysContactHandler handler;
	
	DialogBackKeyListener(SysContactHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The back key closes the activity. The search key is consumed so the dialog stays. Any other key goes
		// on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.activity.finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
