/*
 * Opens ComposeActivity for the tapped row of ConversationActivity's list, passing the
 * conversation's address and its hidden value as conversation_type. Taps are acted on only when
 * SSMSApplication.isBusy() returns true.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.ui.compose.ComposeActivity;

class ConversationItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    ConversationItemClickListener(ConversationActivity conversationactivity)
    {
        activity = conversationactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(SSMSApplication.isBusy()){
	        // Positions count header rows first, so the header count is subtracted. With one
	        // header present, position 0 becomes -1 and is ignored, and position 1 maps to the
	        // first conversation.
	        if(activity.listView.getHeaderViewsCount() > 0){
	            i -= activity.listView.getHeaderViewsCount();
	        }
	        
	        if(i >= 0){
	            MessageSettings.cancelNotification(activity);
	            Intent intent = new Intent(activity, ComposeActivity.class);
	            intent.putExtra("address", ((ConversationStore)activity.conversations.get(i)).getAddress());
	            intent.putExtra("conversation_type", ((ConversationStore)activity.conversations.get(i)).getHidden());
	            activity.startActivity(intent);
	        }
        }
    }

    final ConversationActivity activity;
}
