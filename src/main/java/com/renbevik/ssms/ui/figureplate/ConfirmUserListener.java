/*
 * Dialog button handler that opens the user confirmation screen from the retrieve activity, closes
 * the dialog, and finishes the retrieve activity so Back does not return to it.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.DialogInterface;
import android.content.Intent;

import com.renbevik.ssms.ui.settings.ConfirmUserActivity;

class ConfirmUserListener implements DialogInterface.OnClickListener {
	final RetrieveActivity activity;

	ConfirmUserListener(RetrieveActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ConfirmUserActivity.class);
		activity.startActivity(intent);
		dialog.dismiss();
		activity.finish();
	}
}
