/*
 * Writes the hour and minute picked in a time picker dialog into the activity's picker calendar,
 * then has the activity apply the picked time; the button click and the time-set callback both
 * take this same path.
 */
package com.renbevik.ssms.ui.schedule;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetListener implements DialogInterface.OnClickListener, TimePickerDialog.OnTimeSetListener {

	final ScheduleCreateActivity activity;

	TimeSetListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
		// Hour and minute are read from the dialog's saved-instance bundle under "hour" and
		// "minute"; the hour goes into HOUR_OF_DAY, so it is taken as 0 to 23.
		Bundle time = timePickerDialog.onSaveInstanceState();
		activity.pickerCalendar.set(Calendar.HOUR_OF_DAY, time.getInt("hour"));
		activity.pickerCalendar.set(Calendar.MINUTE, time.getInt("minute"));
		activity.applyPickedTime();
	}

	// From Android 8 the dialog's own positive button reports here instead of to onClick.
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.pickerCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.pickerCalendar.set(Calendar.MINUTE, minute);
		activity.applyPickedTime();
	}
}
