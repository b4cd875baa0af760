/*
 * Handles confirmation of saving a whole conversation to favourites. It dismisses the dialog, then
 * starts ConversationFavouriteTask on a new thread, so the work does not run on the thread
 * handling the click. The fragment field is package-visible because the task reaches the handler
 * through it.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.DialogInterface;

import com.renbevik.ssms.conversation.ConversationStore;

class ConversationFragmentFavouriteListener
    implements android.content.DialogInterface.OnClickListener
{

    ConversationFragmentFavouriteListener(ConversationFragment conversationfragment, ConversationStore conversation)
    {
        fragment = conversationfragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        (new Thread(new ConversationFavouriteTask(this, conversation))).start();
    }

    final ConversationFragment fragment;
    private final ConversationStore conversation;
}
