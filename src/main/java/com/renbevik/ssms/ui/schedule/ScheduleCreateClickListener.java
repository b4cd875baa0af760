/*
 * Routes taps on the schedule create screen. The time bar opens the date picker when no repeat
 * mode is set, and goes straight to the time picker when one is set. The repeat bar opens the
 * repeat dialog.
 */
package com.renbevik.ssms.ui.schedule;

import android.view.View;

import com.renbevik.ssms.R;

public class ScheduleCreateClickListener implements View.OnClickListener {

	final ScheduleCreateActivity activity;

	public ScheduleCreateClickListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_schedule_create_time_set_bar:
			if (activity.repeatMode == 0) {
				activity.showDatePicker();
			} else {
				activity.showTimePicker();
			}
			break;
		case R.id.mx_schedule_create_repeat_bar:
			activity.showRepeatDialog();
			break;
		}
	}

}
