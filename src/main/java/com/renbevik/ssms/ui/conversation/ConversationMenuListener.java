/*
 * Maps the long-press menu index from ConversationActivity to an action. Index 0 opens the
 * transfer plate, 1 asks to confirm deletion, and 2 toggles the pinned flag; any other index does
 * nothing. The indexes follow the item order built in ConversationActivity.onItemLongClick, so the
 * two must change together.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.DialogInterface;

import com.renbevik.ssms.conversation.ConversationStore;

class ConversationMenuListener
    implements android.content.DialogInterface.OnClickListener
{

    ConversationMenuListener(ConversationActivity conversationactivity, ConversationStore conversation)
    {
        activity = conversationactivity;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
	        case 0:
	            activity.openTransferPlate(conversation);
	            break;
	        case 1:
	            activity.confirmDelete(conversation);
	            break;
	        case 2:
	        	activity.toggleTop(conversation);
	        	break ;
        }
    }

    final ConversationActivity activity;
    private final ConversationStore conversation;
}
