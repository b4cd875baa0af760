package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog. It only dismisses; nothing is changed.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(ScheduleActivity activity2) {
		super();
		this.activity = activity2;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ScheduleActivity activity;
}
