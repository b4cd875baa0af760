/*
 * Click handler for the repeat dialog's cancel button; it does nothing, so the activity's repeat
 * mode stays as it was.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class RepeatCancelListener implements DialogInterface.OnClickListener {

	final ScheduleCreateActivity activity;

	RepeatCancelListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
