/*
 * Mirrors each tick or untick in the repeat dialog into the checked array given at construction,
 * indexed by the item's position; the activity itself is not changed here.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class RepeatChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final ScheduleCreateActivity activity;

	private final boolean[] checked;

	RepeatChoiceListener(ScheduleCreateActivity activity, boolean[] checked) {
		this.activity = activity;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}
}
