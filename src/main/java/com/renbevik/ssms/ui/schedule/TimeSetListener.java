package com.renbevik.ssms.ui.schedule;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

class TimeSetListener implements DialogInterface.OnClickListener {

	final ScheduleCreateActivity activity;

	TimeSetListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
		// The hour is in 24-hour form, which matches HOUR_OF_DAY.
		Bundle time = timePickerDialog.onSaveInstanceState();
		activity.pickerCalendar.set(Calendar.HOUR_OF_DAY, time.getInt("hour"));
		activity.pickerCalendar.set(Calendar.MINUTE, time.getInt("minute"));
		// The picked time is applied only after both the hour and the minute are set.
		activity.applyPickedTime();
	}
}
