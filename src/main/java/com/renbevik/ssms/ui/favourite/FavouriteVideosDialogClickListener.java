/*
 * Handles a dialog button on the videos screen by calling setSelectedType on the activity, then
 * dismissing the dialog, whichever button fired.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

class FavouriteVideosDialogClickListener implements
		DialogInterface.OnClickListener {

	final FavouriteVideosActivity activity;

	FavouriteVideosDialogClickListener(FavouriteVideosActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setSelectedType();
		dialog.dismiss();
	}

}
