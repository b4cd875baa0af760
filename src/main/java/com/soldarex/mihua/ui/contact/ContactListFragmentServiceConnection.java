/*
 * Hands the bound SIP service to ContactListFragment as an ISipService proxy when it connects; a
 * disconnect leaves sipService as it was.
 */
package com.soldarex.mihua.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ContactListFragmentServiceConnection implements ServiceConnection
{

	final ContactListFragment fragment;

	ContactListFragmentServiceConnection(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		fragment.sipService = com.soldarex.changliao.phone.api.ISipService.Stub.asInterface(ibinder);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname)
	{
	}

}
