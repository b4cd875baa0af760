/*
 * Pauses the alarm activity's player when a call starts ringing and starts it again once the line
 * goes idle, so the alarm does not play over an incoming call; an off-hook state leaves the player
 * as it is.
 */
package com.renbevik.ssms.ui.schedule;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class CallStateListener extends PhoneStateListener {

	final ScheduleAlarmActivity activity;

	CallStateListener(ScheduleAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d(getClass().getSimpleName(), "Call State Idle");
			try {
				// If start() throws IllegalStateException, the failure is only logged, so a failed
				// replay does not end the callback.
				this.activity.player.start();
			} catch (IllegalStateException e) {
				Log.e("Alarm Activity", "铃声重播失败");
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d(getClass().getSimpleName(), "Incoming call: " + incomingNumber);
			try {
				this.activity.player.pause();
			} catch (IllegalStateException e) {
				Log.e("Alarm Activity", "铃声暂停失败");
			}
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
