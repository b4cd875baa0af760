/*
 * Caches one list row's three text views so ScheduleAdapter skips repeated lookups on recycled
 * rows.
 */
package com.renbevik.ssms.ui.schedule;

import android.widget.TextView;

class ScheduleViewHolder {

	ScheduleViewHolder(ScheduleActivity activity) {
		super();
		this.activity = activity;
	}

	TextView timeText;
	TextView dateText;
	TextView matterText;
	final ScheduleActivity activity;
}
