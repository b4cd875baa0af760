/*
 * Posts a fixed "download started" notification through the application context.
 */
package com.renbevik.ssms.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.NotificationUtils;

/**
 * 处理收藏消息的工具类
 */
public class CloudMediaUtils {

	public static void showDownloadNotification() {
		Context context = SSMSApplication.getInstance()
				.getApplicationContext();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.download_start);
		String tickerText = context.getString(R.string.downloading);
		// Fixed id, so each call replaces the earlier notification instead of adding another one.
		int notificationId = 1045;

		// With FLAG_CANCEL_CURRENT, any earlier PendingIntent for request code 0 and an equal
		// Intent is cancelled and replaced on each call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notify = NotificationUtils.buildNotification(context,
				contentIntent, R.drawable.icon, tickerText, title, "", true,
				Uri.EMPTY, null);
		nm.notify(notificationId, notify);
	}

}
