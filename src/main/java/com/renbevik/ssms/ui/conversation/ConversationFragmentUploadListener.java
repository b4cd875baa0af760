/*
 * Handles confirmation of uploading a whole conversation. It dismisses the dialog, shows the
 * uploading notice through UploadNotifier, then starts ConversationUploadTask on a new thread. The
 * fragment field is package-visible so the task can reach the fragment's CloudManager.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.DialogInterface;

import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.connection.UploadNotifier;

class ConversationFragmentUploadListener
    implements android.content.DialogInterface.OnClickListener
{

    ConversationFragmentUploadListener(ConversationFragment conversationfragment, ConversationStore conversation)
    {
        fragment = conversationfragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        UploadNotifier.showUploading();
        (new Thread(new ConversationUploadTask(this, conversation))).start();
    }

    final ConversationFragment fragment;
    private final ConversationStore conversation;
}
