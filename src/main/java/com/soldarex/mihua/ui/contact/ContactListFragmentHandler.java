/*
 * Routes ContactManager messages to the fragment. Codes 20 and 23 rebuild the adapter through
 * refreshList, and 18 runs setupList under the fragment's lock and then refreshList. Other codes
 * are ignored.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

class ContactListFragmentHandler extends Handler
{

	final ContactListFragment fragment;

	ContactListFragmentHandler(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 20:
		case 23:
			fragment.refreshList();
			
			break;

		case 18:
			synchronized (fragment.lock)
			{
				fragment.setupList();
			}
			
			fragment.refreshList();
			break;

		default:
			break;
		}

	}

}
