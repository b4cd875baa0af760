/*
 * Binds the compose screen to the SIP service. On connection, the raw binder is wrapped as an
 * ISipService proxy and stored in activity.sipService.
 */
package com.renbevik.ssms.ui.compose;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class ComposeSipServiceConnection implements ServiceConnection
{

	final ComposeActivity activity ;
	ComposeSipServiceConnection(ComposeActivity activity)
	{
		this.activity =activity;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.sipService = ISipService.Stub.asInterface(service);
	}

	/**
	 * A disconnection leaves activity.sipService unchanged.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}

}
