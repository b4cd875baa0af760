/*
 * Runnable that carries a message id and progress value and, when run, updates the adapter's send
 * progress, the same update ComposeHandler makes for code 22.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class ProgressUpdateTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    private final String id;

    private final int progress;

    ProgressUpdateTask(ComposeCSOnlineActivity activity, String id_, int p) {
        this.activity = activity;
        id = id_;
        progress = p;
    }

    @Override
    public void run() {
        activity.messageAdapter.updateSendProgress(id, progress);
    }
}
