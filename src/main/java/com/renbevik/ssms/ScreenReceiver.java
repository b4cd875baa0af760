/*
 * Receives screen broadcasts and logs each one's action, writing null when the intent or its
 * action is missing. The ScreenDetector passed in is kept in a final field.
 */
package com.renbevik.ssms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbevik.ssms.utils.Logger;

class ScreenReceiver extends BroadcastReceiver {
    final ScreenDetector detector;

    ScreenReceiver(ScreenDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        Logger.debugServer("screen detector got screen broadcast:" + action);

        if (action != null) {
            action.equals("android.intent.action.SCREEN_ON");
        }

    }
}
