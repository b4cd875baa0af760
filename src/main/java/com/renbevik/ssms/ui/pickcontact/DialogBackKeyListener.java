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
		// Key code 4 closes the activity. 84 is consumed so the dialog stays. Any other key goes
		// on to the default handling.
		if (keyCode == 4) {
			handler.activity.finish();
		} else if (keyCode == 84) {
			return true;
		}
		return false;
	}
}
