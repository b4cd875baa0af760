/*
 * Dialog button handler that opens CreateFigurePlate with the favourite flag, passes the favourite
 * activity's selectedIds as the "selected" extra, and then finishes the favourite activity.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.DialogInterface;
import android.content.Intent;

class FavouriteTransferListener implements DialogInterface.OnClickListener {
	final TransferFavouriteFigurePlate activity;

	FavouriteTransferListener(TransferFavouriteFigurePlate a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, CreateFigurePlate.class);
		intent.putExtra("favourite", true);
		intent.putExtra("selected", activity.selectedIds);
		activity.startActivity(intent);
		activity.finish();
	}
}
