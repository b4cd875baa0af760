/*
 * Runnable that ConversationFragmentFavouriteListener starts on a new thread, so the work stays
 * off the thread that handled the dialog click. It calls refreshStatus on the conversation and
 * passes the fragment's handler, which it reaches through the listener's package-visible field.
 */
package com.renbevik.ssms.ui.conversation;

import com.renbevik.ssms.conversation.ConversationStore;

class ConversationFavouriteTask
    implements Runnable
{

    ConversationFavouriteTask(ConversationFragmentFavouriteListener conversationfragmentfavouritelistener, ConversationStore conversation)
    {
        listener = conversationfragmentfavouritelistener;
        this.conversation = conversation;
    }

    @Override
    public void run()
    {
        conversation.refreshStatus(listener.fragment.handler);
    }

    final ConversationFragmentFavouriteListener listener;
    private final ConversationStore conversation;
}
