/*
 * Runs when the user confirms deleting a conversation from ConversationFragment. It removes the
 * stored conversation by address, calls Message2.resendFailed for that address, reloads the
 * fragment's list and closes the dialog.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

class ConversationFragmentDeleteListener
    implements android.content.DialogInterface.OnClickListener
{

    ConversationFragmentDeleteListener(ConversationFragment conversationfragment, ConversationStore conversation)
    {
        fragment = conversationfragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ConversationStore.deleteByAddress(conversation.getAddress());
        Message2.resendFailed(conversation.getAddress());
        // The reload must follow the delete, or the removed row would be read back from the store
        // again.
        fragment.reloadConversations();
        dialog.dismiss();
    }

    final ConversationFragment fragment;
    private final ConversationStore conversation;
}
