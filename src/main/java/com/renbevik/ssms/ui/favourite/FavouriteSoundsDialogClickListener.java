/*
 * Handles a dialog button on the sounds screen by clearing the activity's selection and dismissing
 * the dialog, whichever button was pressed.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

class FavouriteSoundsDialogClickListener implements
		DialogInterface.OnClickListener {

	final FavouriteSoundsActivity activity;

	FavouriteSoundsDialogClickListener(
			FavouriteSoundsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.clearSelection();
		dialog.dismiss();
	}

}
