/*
 * Key handler for a create-activity dialog: Back unticks the retrieve checkbox, and returning
 * false lets the dialog's normal Back handling still run; Search is consumed.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyCancelListener implements DialogInterface.OnKeyListener {
	final CreateFigurePlate activity;

	KeyCancelListener(CreateFigurePlate a) {
		activity = a;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.retrieveCheckBox.setChecked(false);
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return false;
		}
	}
}
