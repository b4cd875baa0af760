/*
 * Deletes the schedule at the list position captured when the confirmation opened, then refreshes
 * the next notification and the list before closing the dialog.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

import com.renbevik.ssms.schedule.Schedule;

class DeleteClickListener implements DialogInterface.OnClickListener {

	DeleteClickListener(ScheduleActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		Schedule.delete((Schedule) activity.schedules
				.get(position));
		Schedule.notifyNext(activity);
		activity.refreshList();
		dialog.dismiss();
	}

	final ScheduleActivity activity;
	private final int position;
}
