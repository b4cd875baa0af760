/*
 * Timer task that stops the key tone on a Dialer2Activity, holding the activity's toneLock and
 * returning early once the activity's generator has been released and set to null.
 */
package com.soldarex.mihua.ui.contact;

import java.util.TimerTask;

class ActivityToneStopTask extends TimerTask {
	
	final Dialer2Activity activity;
	
	ActivityToneStopTask(Dialer2Activity activity){
		super();
		this.activity = activity;
	}
    @Override
    public void run() {
        synchronized (activity.toneLock) {
            if (activity.toneGenerator == null) {
                return;
            }
            activity.toneGenerator.stopTone();
        }
    }
}
