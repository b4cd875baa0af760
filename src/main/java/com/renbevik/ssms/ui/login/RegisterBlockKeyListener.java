/*
 * A key listener for RegisterActivity dialogs. It returns true for BACK and SEARCH, which consumes
 * them so the dialog's default handling never sees them. Every other key returns false and is
 * handled normally.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RegisterBlockKeyListener implements DialogInterface.OnKeyListener{
	
    final RegisterActivity activity;

    RegisterBlockKeyListener(RegisterActivity activity) {
	this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK
		|| keyCode == KeyEvent.KEYCODE_SEARCH){
	    return true;
	}
	return false;
    }
	
}
