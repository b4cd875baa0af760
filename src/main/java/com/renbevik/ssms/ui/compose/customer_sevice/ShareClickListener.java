/*
 * Dialog listener that dismisses its dialog and hands the captured messages, the current address
 * and the activity to the cloud manager's uploadFiles. It calls uploadFiles even when the list is
 * empty.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import java.util.ArrayList;

class ShareClickListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    private final ArrayList messages;

    ShareClickListener(ComposeCSOnlineActivity activity, ArrayList msgs) {
        this.activity = activity;
        messages = msgs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.cloudManager.uploadFiles(messages, activity.composeMode.getAddress(), activity);
    }
}
