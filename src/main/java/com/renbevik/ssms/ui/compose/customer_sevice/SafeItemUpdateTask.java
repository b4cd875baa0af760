/*
 * Runnable that tells the message adapter deletion started for the given id. It skips the call
 * while the activity's adapter field is null.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class SafeItemUpdateTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    private final String id;

    SafeItemUpdateTask(ComposeCSOnlineActivity activity, String id_) {
        this.activity = activity;
        id = id_;
    }

    @Override
    public void run() {
        if (activity.messageAdapter != null)
            activity.messageAdapter.onDeleteStarted(id);
    }
}
