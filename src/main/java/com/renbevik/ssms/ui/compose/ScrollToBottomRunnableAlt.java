/*
 * Selects the last message in ComposeActivity's list, at index messages.size() minus one, which
 * scrolls to the bottom.
 */
package com.renbevik.ssms.ui.compose;

class ScrollToBottomRunnableAlt implements Runnable {
    final ComposeActivity composeActivity;

    ScrollToBottomRunnableAlt(ComposeActivity activity) {
        this.composeActivity = activity;
    }

    public void run() {
        composeActivity.messageListView.setSelection(composeActivity.messages.size() - 1);
    }
}
