/*
 * Routes broadcasts to SSMSService. Connectivity changes, restart and keepalive start it with
 * their own action, and boot completion starts it with no action. Each of those four branches
 * returns early unless the user is registered and not marked as quit. The sent-message action is
 * accepted and ignored, and any other action, such as the headset-plug broadcast SSMSService also
 * subscribes to, matches no branch and does nothing.
 */
package com.renbevik.ssms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.soldarex.changliao.utils.Compatibility;
import com.renbevik.ssms.utils.Logger;

public class SSMSBroadcastReceiver extends BroadcastReceiver
{
	static Logger logger = new Logger("SMMSBroadcastReceiver", true);

	private static String lastAction = "";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			logger.debug("network changes.");
			// Both flags come from SSMSApplication's private preferences, so this gate needs the
			// application instance to exist.
			if (!SSMSApplication.isRegistered() || SSMSApplication.isQuit())
			{
				return;
			}

			Intent startIntent = new Intent(context, SSMSService.class);
			startIntent.setAction(action);
			context.startService(startIntent);
		}
		else if (action.equals("smms.intent.action.MESSAGE_SENT"))
		{
			// Sent-message broadcasts need no handling here.
		}
		else if (action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			logger.error("action boot completed");
			if (!SSMSApplication.isRegistered() || SSMSApplication.isQuit())
			{
				return;
			}

			Intent startIntent = new Intent(context, SSMSService.class);
			context.startService(startIntent);
		}
		else if (action.equals("ssms.intent.action.RESTART"))
		{
			logger.debug("action restart");
			if (!SSMSApplication.isRegistered() || SSMSApplication.isQuit())
			{
				return;
			}

			Intent startIntent = new Intent(context, SSMSService.class);
			startIntent.setAction(action);
			context.startService(startIntent);
		}
		else if (action.equals("ssms.intent.action.KEEPALIVE"))
		{
			logger.debug("action keepalive.");
			if (!SSMSApplication.isRegistered() || SSMSApplication.isQuit())
			{
				return;
			}

			Intent startIntent = new Intent(context, SSMSService.class);
			startIntent.setAction(action);
			context.startService(startIntent);

			logger.debug("brand: " + Build.BRAND);
			// Only logs; the service start above is the same on every brand.
			if (Compatibility.isXiaoMi())
			{
				logger.debug("xiaomi, force re-register account");
			}
		}
	}
}
