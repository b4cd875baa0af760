/*
 * Stores the SIP service proxy in ContactListActivity.sipService once the binding connects;
 * disconnecting leaves the stored proxy untouched.
 */
package com.soldarex.mihua.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ContactListServiceConnection implements ServiceConnection
{

	final ContactListActivity activity;

	ContactListServiceConnection(ContactListActivity activity)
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
