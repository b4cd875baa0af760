/*
 * Back calls ActivityStack.finishAll() but still returns false, so default Back handling follows;
 * Search is consumed by returning true; other keys are left unhandled.
 */
package com.renbevik.ssms.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			com.renbevik.ssms.ui.ActivityStack.finishAll() ;
		}else if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true ;
		}
		return false;
	}
}
