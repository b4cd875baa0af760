/*
 * Shows the attachment once a background task posts 101. Any other message code goes only to the
 * default handler.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Handler;
import android.os.Message;

class SendAttachmentHandler extends Handler
{
	final SendAttachmentActivity activity;
	
	SendAttachmentHandler(SendAttachmentActivity activity)
	{
		this.activity = activity;
	}
	public void handleMessage(Message msg)
	{
		if (msg.what == 101)
			this.activity.showContent();
		super.handleMessage(msg);
	}
}
