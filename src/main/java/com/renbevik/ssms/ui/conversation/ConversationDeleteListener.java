/*
 * Runs when the user confirms deleting a conversation in ConversationActivity. It removes the
 * stored conversation by address, calls Message2.resendFailed for that address, reloads the
 * activity's list and closes the dialog.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

class ConversationDeleteListener
    implements android.content.DialogInterface.OnClickListener
{

    ConversationDeleteListener(ConversationActivity conversationactivity, ConversationStore conversation)
    {
        activity = conversationactivity;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ConversationStore.deleteByAddress(conversation.getAddress());
        Message2.resendFailed(conversation.getAddress());
        // The reload must come after the delete, or the removed row would be read back from the
        // store again.
        activity.reloadConversations();
        dialog.dismiss();
    }

    final ConversationActivity activity;
    private final ConversationStore conversation;
}
