/*
 * On message 18 it runs ensureContactsLoaded under Dialer2Activity's loadLock, then
 * loadContactList outside the lock; other codes are ignored.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

class Dialer2ActivityHandler extends Handler
{

	final Dialer2Activity activity;

	Dialer2ActivityHandler(Dialer2Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 18:
			synchronized (activity.loadLock)
			{
				activity.ensureContactsLoaded();
			}
			activity.loadContactList();

			break;
		}

	}

}
