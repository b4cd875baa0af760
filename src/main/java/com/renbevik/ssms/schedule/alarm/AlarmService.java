package com.renbevik.ssms.schedule.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renbevik.ssms.schedule.Schedule;

/**
 * Arms the alarm of the next stored schedule (after boot, or once one has fired) and stops.
 */
public class AlarmService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("Alarm Service", "AlarmService onStartCommand()");
		Schedule.notifyNext(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

}
