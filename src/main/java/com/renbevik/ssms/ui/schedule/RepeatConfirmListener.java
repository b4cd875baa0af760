package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class RepeatConfirmListener implements DialogInterface.OnClickListener {

	final ScheduleCreateActivity activity;

	private final boolean[] checked;

	RepeatConfirmListener(ScheduleCreateActivity activity, boolean[] checked) {
		this.activity = activity;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Pack the checked entries into a bit mask, the first entry in the lowest bit.
		int mode = 0;
		// Example: checked {true, false, true} gives binary 101, which is 5.
		for (int x = checked.length - 1; x >= 0; x--) {
			mode = mode << 1;
			if (checked[x])
				mode += 1;
		}
		// timeChanged is set only on a real change, so confirming the same days again leaves it
		// alone.
		if (activity.repeatMode != mode) {
			activity.repeatMode = mode;
			activity.timeChanged = true;
		}
		activity.updateTimeViews();
	}
}
