/*
 * Dialog listener that sends the captured text as a media message of the captured type, passing an
 * empty string, 0 and false for the remaining arguments, then dismisses the dialog.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.MessageType;

class SendTypedMessageListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    private final MessageType type;

    private final String text;

    SendTypedMessageListener(ComposeCSOnlineActivity activity, MessageType type_, String text_) {
        this.activity = activity;
        type = type_;
        text = text_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.composeMode.sendMedia(type, "", text, 0, false);
        dialog.dismiss();
    }
}
