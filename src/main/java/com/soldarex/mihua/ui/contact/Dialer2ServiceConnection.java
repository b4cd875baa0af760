/*
 * Stores the ISipService proxy in Dialer2Activity.sipService when the service connects; the
 * disconnect callback does nothing, so the old proxy stays.
 */
package com.soldarex.mihua.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class Dialer2ServiceConnection implements ServiceConnection
{

	final Dialer2Activity activity;

	Dialer2ServiceConnection(Dialer2Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.sipService = com.soldarex.changliao.phone.api.ISipService.Stub.asInterface(ibinder);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname)
	{
	}

}
