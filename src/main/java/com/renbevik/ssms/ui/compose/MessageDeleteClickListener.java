package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;

class MessageDeleteClickListener implements DialogInterface.OnClickListener
{
	final MessageDetailsActivity activity;
	MessageDeleteClickListener(MessageDetailsActivity activity)
	{
		this.activity = activity;
	}
	/**
	 * Deletes every message of the activity's address (Message2.resendFailed deletes them)
	 * whichever button was pressed, then closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Message2.resendFailed(this.activity.address);
		dialog.dismiss();
	}
}
