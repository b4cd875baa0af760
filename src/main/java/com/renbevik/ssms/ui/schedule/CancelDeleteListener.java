/*
 * Handles the cancel button of the delete confirmation dialog by only dismissing the dialog, which
 * leaves the schedule item in place.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	final DeleteButtonClickListener outer;

	CancelDeleteListener(DeleteButtonClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
