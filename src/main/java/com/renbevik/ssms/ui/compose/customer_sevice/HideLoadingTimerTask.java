/*
 * Timer task that posts code 2010 to the activity's handler, which hides the speaker mode bar, and
 * then cancels its own Timer.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class HideLoadingTimerTask extends TimerTask {
    final ComposeCSOnlineActivity activity;

    private final Timer timer;

    HideLoadingTimerTask(ComposeCSOnlineActivity activity, Timer t) {
        this.activity = activity;
        timer = t;
    }

    @Override
    public void run() {
        // Sending through the handler moves the view change off the timer thread onto the
        // handler's thread.
        Message msg = Message.obtain();
        msg.what = 2010;
        activity.handler.sendMessage(msg);
        // Cancelling the Timer after the first run makes the task fire once, even if it was
        // scheduled to repeat.
        timer.cancel();
    }
}
