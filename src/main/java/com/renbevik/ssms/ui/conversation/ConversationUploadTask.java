/*
 * Runnable that ConversationFragmentUploadListener starts on a new thread. It hands the
 * conversation to the fragment's CloudManager through sendConversation, reaching the fragment
 * through the listener's package-visible field.
 */
package com.renbevik.ssms.ui.conversation;

import com.renbevik.ssms.conversation.ConversationStore;

class ConversationUploadTask
    implements Runnable
{

    ConversationUploadTask(ConversationFragmentUploadListener conversationfragmentuploadlistener, ConversationStore conversation)
    {
        listener = conversationfragmentuploadlistener;
        this.conversation = conversation;
    }

    @Override
    public void run()
    {
        listener.fragment.conversationSync.sendConversation(conversation);
    }

    final ConversationFragmentUploadListener listener;
    private final ConversationStore conversation;
}
