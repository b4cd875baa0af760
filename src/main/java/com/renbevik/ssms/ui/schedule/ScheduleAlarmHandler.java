/*
 * Handler that answers every message, whatever its what code, by asking Schedule to notify the
 * next item, using the activity given at construction.
 */
package com.renbevik.ssms.ui.schedule;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.schedule.Schedule;

class ScheduleAlarmHandler extends Handler {

	private Activity activity;

	ScheduleAlarmHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Schedule.notifyNext(this.activity);
	}
}
