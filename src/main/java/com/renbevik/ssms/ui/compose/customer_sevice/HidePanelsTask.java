package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.View;

/**
 * Hides all three panels, then selects the last message.
 */
class HidePanelsTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    HidePanelsTask(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.facePanel.setVisibility(View.GONE);
        activity.morePanel.setVisibility(View.GONE);
        activity.timingPanel.setVisibility(View.GONE);
        activity.messageListView.setSelection(activity.messages.size() - 1);
    }
}
