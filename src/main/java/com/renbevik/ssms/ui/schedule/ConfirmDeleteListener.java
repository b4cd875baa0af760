/*
 * Handles the confirm button of the delete dialog: it deletes the activity's schedule item, asks
 * Schedule to notify the next item, then closes the activity.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

import com.renbevik.ssms.schedule.Schedule;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteButtonClickListener outer;

	ConfirmDeleteListener(DeleteButtonClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Schedule.delete(outer.activity.item);
		Schedule.notifyNext(outer.activity);
		outer.activity.finish();
	}
}
