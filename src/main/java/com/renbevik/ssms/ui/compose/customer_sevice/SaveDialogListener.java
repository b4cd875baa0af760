package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import java.util.ArrayList;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

//删除所选中的消息，会话中没有消息时删除该会话
class SaveDialogListener implements android.content.DialogInterface.OnClickListener {

    private final ComposeCSOnlineActivity activity;

    SaveDialogListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Selection mode is left before each selected message is deleted together with its
        // attachment.
        this.activity.setSelectMode(false);

        for (Message2 msg : (ArrayList<Message2>) activity.messages) {
            if (msg.isSelected()) {
                Message2.deleteMessage(msg.getMessageId(), msg.getAttachment(), msg.getType(), msg.getAttachmentPath());
            }
        }
        // The list is reloaded before it is counted, so the size checked below reflects the
        // deletions; the conversation is removed and compose is exited only when no messages
        // remain and the address's hidden count is 0.
        this.activity.reloadMessages();
        int hidden = ConversationStore.getHiddenByAddress(this.activity.composeMode.getAddress());
        if (this.activity.messages.size() == 0 && hidden == 0) {
            ConversationStore.deleteByAddress(this.activity.composeMode.getAddress());
            this.activity.exitCompose();
        }
        dialog.dismiss();
    }
}
