/*
 * Handles messages posted to ConversationFragment's handler: codes 16 and 5 reload the list, and
 * codes 2 and 1 show toasts. Any other code is ignored. The numbering differs from
 * ConversationActivityHandler, where codes 3 and 2 carry these same two toasts and code 1 only
 * redraws the adapter.
 */
package com.renbevik.ssms.ui.conversation;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renbevik.ssms.R;

class ConversationFragmentHandler extends Handler
{

    ConversationFragmentHandler(ConversationFragment conversationfragment)
    {
        fragment = conversationfragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 16: // '\020'
            fragment.reloadConversations();
            break;

        case 5: // '\005'
            fragment.reloadConversations();
            break;

        case 2: // '\002'
            Toast.makeText(fragment.getActivity(), R.string.conversation_some_file_not_exist, Toast.LENGTH_SHORT).show();
            break;
        case 1: // '\001'
            Toast.makeText(fragment.getActivity(), R.string.save_to_favourite_successfully, Toast.LENGTH_LONG).show();
            break;
        }
    }

    final ConversationFragment fragment;
}
