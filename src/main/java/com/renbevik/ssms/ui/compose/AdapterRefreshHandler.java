/*
 * Redraws a ComposeMediaAdapter's rows whenever any message arrives, so a background thread can
 * trigger refreshes by posting here.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshHandler extends Handler {
    final ComposeMediaAdapter adapter;

    AdapterRefreshHandler(ComposeMediaAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
