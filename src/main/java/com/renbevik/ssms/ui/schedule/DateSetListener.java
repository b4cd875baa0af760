/*
 * Copies the date chosen in a date picker dialog into the activity's picker calendar, then opens
 * the time picker, so a schedule time is picked date first and time second.
 */
package com.renbevik.ssms.ui.schedule;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

class DateSetListener implements DialogInterface.OnClickListener {

	final ScheduleCreateActivity activity;

	DateSetListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
		// Year, month and day are read from the dialog's saved-instance bundle under the keys
		// "year", "month" and "day".
		Bundle date = datePickerDialog.onSaveInstanceState();
		activity.pickerCalendar.set(Calendar.YEAR, date.getInt("year"));
		activity.pickerCalendar.set(Calendar.MONTH, date.getInt("month"));
		activity.pickerCalendar.set(Calendar.DAY_OF_MONTH, date.getInt("day"));
		activity.showTimePicker();
	}
}
