/*
 * Click handler for the date picker's cancel button; it does nothing, so the picker calendar keeps
 * its earlier date.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class DateCancelListener implements DialogInterface.OnClickListener {

	final ScheduleCreateActivity activity;

	DateCancelListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
