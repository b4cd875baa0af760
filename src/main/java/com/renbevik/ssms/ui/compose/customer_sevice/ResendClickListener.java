/*
 * Dialog listener that sends the captured message again through composeMode and then dismisses the
 * dialog, starting the send before the dismissal.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;

class ResendClickListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    private final Message2 message;

    ResendClickListener(ComposeCSOnlineActivity activity, Message2 msg) {
        this.activity = activity;
        message = msg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.composeMode.sendMessage(message);
        dialog.dismiss();
    }
}
