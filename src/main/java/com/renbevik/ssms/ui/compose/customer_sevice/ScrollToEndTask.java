/*
 * Selects the last row of the message list so it shows the newest item. With no messages the index
 * passed is -1.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class ScrollToEndTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    ScrollToEndTask(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.messageList.setSelection(activity.messages.size() - 1);
    }
}
