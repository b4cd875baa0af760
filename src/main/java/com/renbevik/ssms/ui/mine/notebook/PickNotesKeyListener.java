/*
 * Key handler for the pick-notes dialog: any key event, press or release, dismisses the dialog and
 * finishes the screen, and returning false leaves the event unconsumed.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PickNotesKeyListener implements DialogInterface.OnKeyListener {

	final PickNotesActivity activity;

	PickNotesKeyListener(PickNotesActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dialog.dismiss();
		activity.finish();
		return false;
	}
}
