/*
 * Shows an online or offline status notification for the first stored SIP profile, and removes it
 * again. showAccountNotify and cancel both use notification id 10, so each new notice replaces the
 * previous one and cancel clears whichever one is showing. When no profile exists, showing turns
 * into a cancel.
 */
package com.soldarex.changliao.phone.Account;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldarex.changliao.phone.api.SipProfile;
import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.utils.NotificationUtils;

import java.util.ArrayList;

public class SmsNotifyManager {
	private NotificationManager notificationManager;
	private Context context;
	public SmsNotifyManager(Context context){
		this.context=context;
		notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
	}
	//显示通知
	public void showAccountNotify(boolean login){
		
		Intent notificationIntent = new Intent(context, EntranceActivity.class);

		// The request code is the current time cast to int; with FLAG_UPDATE_CURRENT, a pending
		// intent already held under the same code gets the new intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(),
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		ArrayList accounts = SipProfile.getAllProfiles(context, false);
		if(accounts.size() > 0) {
			SipProfile account = (SipProfile) accounts.get(0);
			// The login flag picks the icon and the online or offline string, which is passed
			// twice; the title is the account's username.
			Notification notification = NotificationUtils.buildNotification(context,
					contentIntent, 
					login ? R.drawable.online_icon : R.drawable.offline_icon, 
					account.username , 
					login ? context.getString(R.string.online) : context.getString(R.string.offline), 
					login ? context.getString(R.string.online) : context.getString(R.string.offline), 
							true, Uri.EMPTY, null);
			// Posting under the fixed id 10 replaces any earlier status notice instead of stacking
			// a new one.
			notificationManager.notify(10, notification);
		} else {
			cancel();
		}
	}
	//取消通知栏
	public void cancel(){
		notificationManager.cancel(10);
	}
}
