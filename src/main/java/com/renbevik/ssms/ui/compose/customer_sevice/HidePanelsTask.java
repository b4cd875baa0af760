/*
 * Collapses the smiley, extension and security panels, then selects the last message row so the
 * list shows its end. With no messages the selection passed is -1.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.View;

class HidePanelsTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    HidePanelsTask(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.smileyContainer.setVisibility(View.GONE);
        activity.extensionGrid.setVisibility(View.GONE);
        activity.securityMenuLayout.setVisibility(View.GONE);
        activity.messageList.setSelection(activity.messages.size() - 1);
    }
}
