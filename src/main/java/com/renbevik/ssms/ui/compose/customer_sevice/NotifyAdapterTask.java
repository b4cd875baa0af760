/*
 * Runnable that tells the message adapter its data changed, so the list redraws on whichever
 * thread runs it.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class NotifyAdapterTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    NotifyAdapterTask(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageAdapter.notifyDataSetChanged();
    }
}
