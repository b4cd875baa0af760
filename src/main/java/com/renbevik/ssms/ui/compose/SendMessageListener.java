/*
 * Dialog confirm handler that sends the stored file path as media of the stored type, with empty
 * text, 0 and false, then closes the dialog.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.MessageType;

class SendMessageListener implements DialogInterface.OnClickListener {

	final ComposeActivity activity;
	
	private final MessageType type;
	private final String path;
	
	SendMessageListener(ComposeActivity activity, MessageType type, String path) {
		this.activity = activity;
		this.type = type;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.conversationController.sendMedia(type, "", path, 0, false);
		dialog.dismiss();
	}
	
}
