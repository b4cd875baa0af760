/*
 * Dialog button handler that opens CreateFigurePlate with the transfer flag set, then finishes the
 * transfer activity so Back does not return to it.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.DialogInterface;
import android.content.Intent;

class TransferListener implements DialogInterface.OnClickListener {

	final TransferFigurePlate activity;

	TransferListener(TransferFigurePlate a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, CreateFigurePlate.class);
		intent.putExtra("transfer", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
