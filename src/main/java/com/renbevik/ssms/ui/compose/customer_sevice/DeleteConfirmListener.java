/*
 * Confirms deletion of one message. It deletes the message and its attachment, then reloads the
 * activity's list. When neither visible nor hidden messages remain for the address, it also
 * deletes the conversation and leaves the compose screen.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageActionListener parent;

    private final Message2 message;

    DeleteConfirmListener(MessageActionListener parent, Message2 msg) {
        this.parent = parent;
        message = msg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failed delete is only printed. The reload below still runs, so the list shows whatever
        // the store now holds.
        try {
            Message2.deleteMessage(message.getMessageId(), message
                    .getAttachment(), message.getType(), message
                    .getAttachmentPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before the size check, because messages.size() below reads the reloaded list.
        parent.activity.reloadMessages();

        int size = ConversationStore.getHiddenByAddress(parent.activity.composeMode
                .getAddress());
        // Both counts must be zero, so a conversation that still has hidden messages is kept.
        if (parent.activity.messages.size() == 0 && size == 0) {
            ConversationStore.deleteByAddress(parent.activity.composeMode
                    .getAddress());
            parent.activity.exitCompose();
        }
        dialog.dismiss();
    }
}
