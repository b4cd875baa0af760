package com.renbevik.ssms.schedule.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renbevik.ssms.ui.schedule.ScheduleAlarmActivity;

/**
 * Receives the alarm set by Schedule for the due schedule (extra "msg"), shows it in
 * ScheduleAlarmActivity and has AlarmService arm the next one.
 */
public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Alarm Service", "AlarmAlertBroadcastReceiver onReceive()");
		Intent alert = new Intent(context, ScheduleAlarmActivity.class);
		alert.putExtra("msg", intent.getSerializableExtra("msg"));
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alert);
		context.startService(new Intent(context, AlarmService.class));
	}

}
