/*
 * When the dialog is confirmed, saves a batch of selected messages to the database and then shows
 * a toast.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;

import java.util.ArrayList;

class FavoriteClickListener implements DialogInterface.OnClickListener {

    final ComposeActivity activity;
    private final ArrayList messages;

    FavoriteClickListener(ComposeActivity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // One timestamp is taken before the loop, so every message in this batch is saved with the
        // same time; the second argument is true for any non-text message.
        String time = Long.toString(System.currentTimeMillis());
        for (Object object : messages) {
            Message2 message = (Message2) object;
            message.saveToDatabase(time, message.getType() != MessageType.TEXT);
        }
        activity.showToast("已收藏");
    }
}
