/*
 * On message 18 it rebuilds ContactListActivity's list under the activity's lock, then refreshes
 * contacts outside the lock; other message codes are ignored.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

class ContactListActivityHandler extends Handler
{

	final ContactListActivity activity;

	ContactListActivityHandler(ContactListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 18:
			synchronized (activity.lock)
			{
				activity.initContactList();
			}
			activity.refreshContacts();

			break;
		}

	}

}
