/*
 * Dismisses the dialog it is attached to, and is used for the negative button of
 * ScheduleActivity's delete confirmation.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(ScheduleActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ScheduleActivity activity;
}
