/*
 * Handles a dialog button on the photos screen by resetting the activity's selection and then
 * dismissing the dialog, whichever button was pressed.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

class FavouritePhotosDialogClickListener implements
		DialogInterface.OnClickListener {

	final FavouritePhotosActivity activity;

	FavouritePhotosDialogClickListener(
			FavouritePhotosActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resetSelection();
		dialog.dismiss();
	}

}
