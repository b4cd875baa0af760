/*
 * Dialog button listener bound to one message. Any button press resends that message through the
 * conversation controller and then dismisses the dialog.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;

class ResendMessageListener implements DialogInterface.OnClickListener
{
	final ComposeActivity activity;
	
	private final Message2 message;

	ResendMessageListener(ComposeActivity activity, Message2 message)
	{
		this.activity = activity;
		this.message = message;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.conversationController.resendMessage(this.message);
		dialog.dismiss();
	}
}
