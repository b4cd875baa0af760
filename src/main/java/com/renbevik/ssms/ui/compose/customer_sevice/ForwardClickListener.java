/*
 * Dialog listener that dismisses its dialog and then, if the captured list holds at least one
 * message, asks composeMode to pick a forward target for them.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

import java.util.ArrayList;

class ForwardClickListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    private final ArrayList messages;

    ForwardClickListener(ComposeCSOnlineActivity activity, ArrayList msgs) {
        this.activity = activity;
        messages = msgs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With an empty list the target picker is never opened.
        if (messages.size() > 0)
            activity.composeMode.pickForwardTarget(messages);
    }
}
