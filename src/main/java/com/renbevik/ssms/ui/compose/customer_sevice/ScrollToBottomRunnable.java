/*
 * Selects the last message so the list shows its end; with an empty list the index passed is -1.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class ScrollToBottomRunnable implements Runnable {

    private final ComposeCSOnlineActivity activity;

    ScrollToBottomRunnable(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.messageList.setSelection(this.activity.messages.size() - 1);
    }
}
