/*
 * Timer task that stops DialerFragment's current key tone about 50 ms after playKeyTone starts it,
 * holding toneLock and returning if onStop has already released the generator.
 */
package com.soldarex.mihua.ui.contact;

import java.util.TimerTask;

class DialerToneStopTask extends TimerTask {
	
	final DialerFragment fragment;
	
	DialerToneStopTask(DialerFragment fragment){
		super();
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
        synchronized (fragment.toneLock) {
            if (fragment.toneGenerator == null) {
                return;
            }
            fragment.toneGenerator.stopTone();
        }
    }
}
