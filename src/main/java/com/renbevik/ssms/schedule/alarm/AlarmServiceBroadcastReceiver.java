/*
 * Starts AlarmService for every broadcast it receives; the intent's action and extras are not
 * read.
 */
package com.renbevik.ssms.schedule.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmServiceBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Alarm Service", "AlarmServiceBroadcastReceiver onReceive()");
		context.startService(new Intent(context, AlarmService.class));
	}

}
