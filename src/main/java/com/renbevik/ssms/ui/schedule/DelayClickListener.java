/*
 * Opens the snooze dialog when the alarm screen's delay button is tapped. The dialog has a
 * single-choice list of the activity's delayOptions plus a positive and a negative button, and
 * each one is handled by a listener that reaches the activity through this object.
 */
package com.renbevik.ssms.ui.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;

class DelayClickListener implements View.OnClickListener {

	DelayClickListener(ScheduleAlarmActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		Context host = null;
		// API 11 and later get the Holo light dialog theme, and older platforms fall back to the
		// plain light theme.
		if (Build.VERSION.SDK_INT >= 11) {
			host = new ContextThemeWrapper(activity,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {

			host = new ContextThemeWrapper(activity,
					android.R.style.Theme_Light_NoTitleBar);
		}
		Dialog dialog = (new AlertDialog.Builder(host))
				.setTitle("\u91CD\u590D\u9009\u62E9")
				.setPositiveButton("\u5EF6\u65F6\u63D0\u9192",
						new DelayOptionListener(this))
				.setNegativeButton("\u4E0D\u518D\u63D0\u9192",
						new CloseAlarmListener(this))
				.setSingleChoiceItems(activity.delayOptions, 0,
						new DelayChoiceListener(this)).create();
		dialog.show();
	}

	final ScheduleAlarmActivity activity;
}
