/*
 * Runnable that passes a message id and time to the adapter's onSelfDestructStarted. It does
 * nothing while the activity's adapter field is null.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class SafeProgressUpdateTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    private final String id;

    private final long time;

    SafeProgressUpdateTask(ComposeCSOnlineActivity activity, String id_, long t) {
        this.activity = activity;
        id = id_;
        time = t;
    }

    @Override
    public void run() {
        if (activity.messageAdapter != null)
            activity.messageAdapter.onSelfDestructStarted(id, time);
    }
}
