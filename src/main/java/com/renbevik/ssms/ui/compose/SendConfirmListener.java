/*
 * On confirmation, dismisses the dialog and has the compose screen's messageSender upload the
 * given messages to the current conversation address, passing the activity along.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import java.util.ArrayList;

class SendConfirmListener implements DialogInterface.OnClickListener {

    final ComposeActivity activity;
    private final ArrayList messages;

    SendConfirmListener(ComposeActivity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.messageSender.uploadFiles(messages, activity.conversationController.getAddress(), activity);
    }
}
