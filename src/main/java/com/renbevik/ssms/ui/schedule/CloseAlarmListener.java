/*
 * Ends the alarm screen from the snooze dialog's negative button by finishing the
 * ScheduleAlarmActivity held by the parent DelayClickListener.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class CloseAlarmListener implements DialogInterface.OnClickListener {

	CloseAlarmListener(DelayClickListener delayClickListener) {
		super();
		this.parent = delayClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		parent.activity.finish();
	}

	final DelayClickListener parent;
}
