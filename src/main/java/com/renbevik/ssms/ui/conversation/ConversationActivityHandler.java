/*
 * Turns numeric message codes, posted by the managers ConversationActivity registers with, into UI
 * actions on that activity. These actions are reloading rows, redrawing the adapter, updating the
 * login header, dismissing the progress dialog, and showing toasts or the pop dialog. The handler
 * holds a strong reference to the activity, so it depends on the activity removing it from each
 * source in onDestroy. Codes not listed here are ignored.
 */
package com.renbevik.ssms.ui.conversation;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class ConversationActivityHandler extends Handler
{

    ConversationActivityHandler(ConversationActivity conversationactivity)
    {
        activity = conversationactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        // Codes 16 and 5 both rebuild the list from the store. Code 1 below only redraws the
        // current rows, without reading the store again.
        case 16: // '\020'
            activity.reloadConversations();
            break;

        case 1: // '\001'
            activity.adapter.notifyDataSetChanged();
            break;

        case 5: // '\005'
            activity.reloadConversations();
            break;

        case 3: // '\003'
            Toast.makeText(activity, R.string.conversation_some_file_not_exist, Toast.LENGTH_SHORT).show();
            break;
        case 2: // '\002'
            Toast.makeText(activity, R.string.save_to_favourite_successfully, Toast.LENGTH_LONG).show();
            break;
        case 6: // '\006'
            // On a connection-state change the header is refreshed, and when the session is no
            // longer online any open pay dialog is closed.
            activity.updateLoginState();
            if(!activity.sessionManager.isOnline() && activity.payHelper != null)
                activity.payHelper.dismissDialog();
            break;
        case 9:
        	activity.showPopDialog() ;
        	break ;
        case 17: //[no bill] 
        case 21:
        	activity.showToast("no bill") ;
        	break ;
        case 73: //del success
        	activity.dismissProgressDialog() ;
        	activity.showToast("删除成功") ;
        	activity.reloadConversations() ;
        	break ;
        case 74: //del failed
        case 75: //del failed
        	activity.dismissProgressDialog() ;
        	activity.showToast("删除失败") ;
        	break ;
        case 85:
        	// Unlike the other codes, 85 reloads only when this activity is the one currently in
        	// front.
        	if(activity.isCurrentActivity()){
        		activity.reloadConversations() ;
        	}
        	break ;
        case 82: //quit success
        	activity.dismissProgressDialog() ;
        	activity.showToast("退出成功") ;
        	activity.reloadConversations() ;
        	break ;
        case 83: //quit failed
        	activity.dismissProgressDialog() ;
        	activity.showToast("退出失败") ;
        	break ;
        case 84: //quit failed
        	activity.dismissProgressDialog() ;
        	activity.showToast("退出失败") ;
        	break ;
        case 26:
        case 27:
        	activity.showPopDialog();
        	break ;	
	    case 20:
	        activity.showToast( "未知错误");
	        break;
	    case 2012:
	        SSMSApplication.showToast(R.string.connection_timeout);
	        // On a timeout the header is also refreshed, so it reflects the session's current
	        // state.
	        activity.updateLoginState();
	        break;
	    case 2013:
	        SSMSApplication.showToast(R.string.connection_load_keystore_error);
	        break;
        }
    }

    final ConversationActivity activity;
}
