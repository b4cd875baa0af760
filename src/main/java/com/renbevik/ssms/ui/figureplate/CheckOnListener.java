/*
 * Dialog button handler that ticks the create activity's retrieve checkbox, then closes the dialog
 * it was clicked in.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.DialogInterface;

class CheckOnListener implements DialogInterface.OnClickListener {
	final CreateFigurePlate activity;

	CheckOnListener(CreateFigurePlate a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.retrieveCheckBox.setChecked(true);
		dialog.dismiss();
	}
}
