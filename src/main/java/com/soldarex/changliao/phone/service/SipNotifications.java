package com.soldarex.changliao.phone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.soldarex.changliao.phone.ui.calllog.CallLogActivity;
import com.soldarex.changliao.utils.CallUtils;
import com.renbevik.ssms.utils.NotificationUtils;

/**
 * Notifications of the SIP service: the missed-call notice.
 */
public class SipNotifications {
	private static final int MISSED_CALL_NOTIF_ID = 13;

	private final Context context;
	private final NotificationManager notificationManager;

	public SipNotifications(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows or replaces the missed-call notice; tapping it opens the call log.
	 */
	public void showNotificationForMissedCall(String remoteContact) {
		Intent intent = new Intent(context, CallLogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String number = CallUtils.getCallPhone(remoteContact);
		Notification notification = NotificationUtils.buildNotification(context, contentIntent,
				android.R.drawable.stat_notify_missed_call, "未接来电", "未接来电 " + number, number,
				false, null, null);
		notificationManager.notify(MISSED_CALL_NOTIF_ID, notification);
	}

	public void cancelMissedCalls() {
		notificationManager.cancel(MISSED_CALL_NOTIF_ID);
	}
}
