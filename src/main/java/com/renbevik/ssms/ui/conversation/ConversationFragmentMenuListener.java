/*
 * Maps the index chosen in the fragment's context menu to an action. Index 0 opens the transfer
 * plate, 1 asks to confirm deletion, 2 asks to confirm saving everything to favourites, and 3 asks
 * to confirm the upload. Any other index does nothing. The order must match the
 * conversation_context_menu array that ConversationFragment shows.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.DialogInterface;

import com.renbevik.ssms.conversation.ConversationStore;

class ConversationFragmentMenuListener
    implements android.content.DialogInterface.OnClickListener
{

    ConversationFragmentMenuListener(ConversationFragment conversationfragment, ConversationStore conversation)
    {
        fragment = conversationfragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
	        case 0:
	            fragment.openTransferPlate(conversation);
	            break;
	        case 1:
	            fragment.confirmDelete(conversation);
	            break;
	        case 2:
	            fragment.confirmFavouriteAll(conversation);
	            break;
	        case 3:
	            fragment.confirmUploadAll(conversation);
	            break;
        }
    }

    final ConversationFragment fragment;
    private final ConversationStore conversation;
}
