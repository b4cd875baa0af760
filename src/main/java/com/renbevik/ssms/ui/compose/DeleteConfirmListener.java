/*
 * Confirm-click handler that deletes one message together with its attachment and then reloads the
 * list. When nothing visible or hidden remains for that address, it also removes the whole
 * conversation and leaves the screen.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final MessageActionListener parent;
	
	private final Message2 message;

	DeleteConfirmListener(MessageActionListener parent, Message2 message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Message2.deleteMessage(message.getMessageId(), message.getAttachment(),
					message.getType(), message.getAttachmentPath());
		} catch (Exception e) {
			// Failures are only printed, so the list still refreshes and the dialog still closes.
			e.printStackTrace();
		}
		// Reloading first makes messages.size() reflect the deletion before the empty check runs.
		parent.activity.refreshMessages();
		int hiddenCount = ConversationStore.getHiddenByAddress(parent.activity.conversationController.getAddress());
		if (parent.activity.messages.size() == 0 && hiddenCount == 0) {
			ConversationStore.deleteByAddress(parent.activity.conversationController.getAddress());
			parent.activity.exitConversation();
		}
		dialog.dismiss();
	}
	
}
