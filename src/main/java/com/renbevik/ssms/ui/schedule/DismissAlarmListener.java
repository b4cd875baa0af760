/*
 * Finishes the alarm screen when its close button is tapped, and onDestroy then stops the sound.
 */
package com.renbevik.ssms.ui.schedule;

import android.view.View;

class DismissAlarmListener implements View.OnClickListener {

	DismissAlarmListener(ScheduleAlarmActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

	final ScheduleAlarmActivity activity;
}
