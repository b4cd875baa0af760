/*
 * Handles the confirming button of a dialog by leaving selection mode, deleting each selected
 * message and reloading the list. The conversation record is deleted and the screen left only when
 * the reloaded list is empty and the store reports zero hidden messages for the address.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

import java.util.Iterator;

class ConfirmSendListener implements android.content.DialogInterface.OnClickListener {

    final ComposeActivity composeActivity;

    ConfirmSendListener(ComposeActivity activity) {
        this.composeActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        composeActivity.setSelectionMode(false);
        Iterator<Message2> iter = composeActivity.messages.iterator();
        while (iter.hasNext()) {
            Message2 msg = iter.next();
            if (msg.isSelected()) {
                Message2.deleteMessage(msg.getMessageId(), msg.getAttachment(), msg.getType(),msg.getAttachmentPath() );
            }
        }
        // The reload has to come before the size check so that the count reflects the deletions.
        composeActivity.refreshMessages();
        int hiddenMessagesCount = ConversationStore.getHiddenByAddress(composeActivity.conversationController
            .getAddress());

        // Hidden messages keep the conversation alive even when no visible message is left.
        if (composeActivity.messages.size() == 0 && hiddenMessagesCount == 0) {
            ConversationStore.deleteByAddress(composeActivity.conversationController
                .getAddress());

            composeActivity.exitConversation();
        }
        dialog.dismiss();
    }

}
