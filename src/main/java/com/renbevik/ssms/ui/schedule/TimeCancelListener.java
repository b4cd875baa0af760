package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

/**
 * Click handler for the time picker's cancel button; it does nothing, so the picker calendar's
 * hour and minute stay unchanged.
 */
class TimeCancelListener implements DialogInterface.OnClickListener {

	final ScheduleCreateActivity activity;

	TimeCancelListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
