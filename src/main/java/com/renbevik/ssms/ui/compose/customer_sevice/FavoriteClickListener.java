/*
 * Dialog listener that dismisses its dialog and saves each captured message to the database under
 * one shared key, the current time in milliseconds. It then shows a confirmation toast.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;

import java.util.ArrayList;
import java.util.Iterator;

class FavoriteClickListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    private final ArrayList messages;

    FavoriteClickListener(ComposeCSOnlineActivity activity, ArrayList msgs) {
        this.activity = activity;
        messages = msgs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The time is taken once, before the loop, so every message in this batch is saved under
        // the same key string.
        long timestamp = System.currentTimeMillis();
        for (Iterator<Message2> iterator = ((ArrayList<Message2>) messages).iterator(); iterator.hasNext();) {
            Message2 msg = iterator.next();
            // Any type other than TEXT, audio included, is saved with the picture flag set.
            boolean isPic = msg.getType() != MessageType.TEXT;
            msg.saveToDatabase(Long.toString(timestamp), isPic);
        }
        activity.showToast("已收藏");
    }
}
