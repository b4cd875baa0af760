/*
 * Records the tapped row of the snooze list as the activity's selectedDelay, which
 * DelayOptionListener reads when the positive button is pressed.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;

class DelayChoiceListener implements DialogInterface.OnClickListener {

	DelayChoiceListener(DelayClickListener delayClickListener) {
		super();
		this.parent = delayClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		parent.activity.selectedDelay = which;
	}

	final DelayClickListener parent;
}
