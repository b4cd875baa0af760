package com.renbevik.ssms.ui.cloud;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class HideProgressTimerTask extends TimerTask {
    private final Timer timer;
    final CloudAudioActivity activity;

    HideProgressTimerTask(CloudAudioActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 0x07DA;
        activity.handler.sendMessage(message);
        // Cancelling the Timer after sending means no further runs happen, even under a repeating
        // schedule.
        timer.cancel();
    }
}
