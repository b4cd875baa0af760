/*
 * Long-running service. On create it starts ImdpManager and registers an SSMSBroadcastReceiver for
 * connectivity, keepalive and headset-plug broadcasts. On destroy it shuts SMMSManager down,
 * unregisters the receiver and stops ImdpManager. Each start hands the intent's action and
 * SMMSManager's account store to a ServiceRunnable on a new named thread, keeping that work off
 * the main thread. onBind returns null, so clients cannot bind.
 */
package com.renbevik.ssms;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.utils.Logger;

public class SSMSService extends Service
{
	private static final Logger logger = new Logger("SMMSService", true);

	private SSMSBroadcastReceiver broadcastReceiver;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		logger.debug("SMMSService onCreate.");
		ImdpManager.instance.start();

		if (broadcastReceiver == null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("ssms.intent.action.KEEPALIVE");
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			broadcastReceiver = new SSMSBroadcastReceiver();
			this.registerReceiver(
					broadcastReceiver,
					filter);
		}
	}

	@Override
	public void onDestroy()
	{
		SMMSManager.instance.shutdown();

		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
			// Clearing the field keeps a repeated onDestroy from unregistering the receiver twice.
			broadcastReceiver = null;
		}

		ImdpManager.instance.stop();
		logger.debug("SMMSService onDestroy.");
		super.onDestroy();
	}

	@Override
	public void onStart(
			Intent intent,
			int startId)
	{
		super.onStart(
				intent,
				startId);
		logger.debug("SMMSService onStart.");
		// The intent may be null when the system restarts the service, and ServiceRunnable then
		// gets a null action.
		final String action = intent != null ? intent.getAction() : null;
		final AccountManager accountStore = SMMSManager.instance.getAccountStore();
		new Thread(new ServiceRunnable(this, accountStore, action),
				"account manager start service.").start();
	}
}
