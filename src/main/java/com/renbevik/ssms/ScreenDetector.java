package com.renbevik.ssms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listens for the screen turning on and off through a ScreenReceiver.
 */
class ScreenDetector {
    private final Context context;
    private ScreenReceiver receiver;

    ScreenDetector(Context context) {
        this.context = context;
    }

    void start() {
        if (receiver == null) {
            receiver = new ScreenReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
        }
    }

    void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
