/*
 * Runs activity work on the handler's thread. Message code 0 refreshes the call UI from the
 * current sessions, and code 1 finishes the activity.
 */
package com.soldarex.mihua.ui.incall;

import android.os.Handler;
import android.os.Message;

class InCallHandler extends Handler {

    final InCallActivity activity;

    InCallHandler(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 0) {
            activity.updateUiFromCall();
        } else if (msg.what == 1) {
            activity.finish();
        }
    }
}
