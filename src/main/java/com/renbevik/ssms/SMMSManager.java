/*
 * Keeps one eagerly created instance that builds the account, message, contact and server managers
 * from the application context and creates an UploadManager on first request. Static helpers send
 * a broadcast either now or later through AlarmManager. shutdown() stops the four managers and
 * cancels the alarm with request code 99 for this class.
 */
package com.renbevik.ssms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.soldarex.http.upload2.UploadManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.servers.ServerManager;
import com.renbevik.ssms.utils.Logger;

public class SMMSManager {
	private Context context;

	/**
	 * Built when the class loads, so SSMSApplication.getInstance() must already return the context
	 * by then.
	 */
	public static SMMSManager instance = new SMMSManager();
	private SMMSManager() {
		Logger.info("new SMMSManager.");
		this.setContext(SSMSApplication.getInstance());

		this.accountStore = new AccountManager(this.context);
		this.configStore = new MessageManager(this.context);
		this.dataCache = new ContactManager(this.context);
		this.pushManager = new ServerManager(this.context);
	}
	
	public static void scheduleBroadcast(Context context, int seconds, @SuppressWarnings("rawtypes") Class cls, int requsetCode, String actionStr) {
		Intent intent = new Intent(context, cls);
        intent.setAction(actionStr);
        // For seconds = 30 the alarm fires at elapsedRealtime() + 30000 ms and wakes the device.
        // Any earlier alarm with the same intent and request code is cancelled first, and zero or
        // negative seconds broadcast at once.
        if(seconds > 0){
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requsetCode, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000, pendingIntent);
        }
        else {
        	context.sendBroadcast(intent);
        }
	}
	
	public static void cancelAlarm(Context context, @SuppressWarnings("rawtypes") Class cls, int requsetCode) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requsetCode, new Intent(context, cls), 0);
        AlarmManager alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

	public void shutdown() {
		this.accountStore.stopService();
		this.configStore.stop();
		this.dataCache.onSyncComplete();
        this.pushManager.release();

		SMMSManager.cancelAlarm(this.context, getClass(), 99);
	}

	private AccountManager accountStore;
	private MessageManager configStore;
	private ContactManager dataCache;
    private UploadManager httpClient;
    private ServerManager pushManager;

	public void setContext(Context context) {
		this.context = context;
	}

	public AccountManager getAccountStore() {
		return this.accountStore;
	}

	public MessageManager getConfigStore() {
		return this.configStore;
	}

	public ContactManager getDataCache() {
		return this.dataCache;
	}

	public UploadManager getHttpClient() {
		// Created lazily without locking; the constructor does not build it.
		if (this.httpClient == null) {
			this.httpClient = new UploadManager();
		}
		return this.httpClient;
	}

	public ServerManager getPushManager() {
		return this.pushManager;
	}

}
