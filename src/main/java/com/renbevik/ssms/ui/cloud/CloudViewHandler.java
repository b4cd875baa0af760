/*
 * Handles messages for the cloud view screen: what 1 refreshes the activity, and what 1300 opens a
 * note for the activity's lastKey, with msg.obj cast to the ChatMessage. Any other code is
 * ignored.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.cloud.ChatMessage;

class CloudViewHandler extends Handler
{
	final CloudViewActivity activity;

	CloudViewHandler(CloudViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1:
				activity.refresh();
				break;
			case 1300:
				activity.openNote(activity.lastKey, (ChatMessage) msg.obj);
				break;
		}
	}
}
