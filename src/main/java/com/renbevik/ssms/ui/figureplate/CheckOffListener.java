/*
 * Dialog button handler that unticks the create activity's retrieve checkbox, then closes the
 * dialog it was clicked in.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.DialogInterface;

class CheckOffListener implements DialogInterface.OnClickListener {
	final CreateFigurePlate activity;

	CheckOffListener(CreateFigurePlate a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.retrieveCheckBox.setChecked(false);
		dialog.dismiss();
	}
}
