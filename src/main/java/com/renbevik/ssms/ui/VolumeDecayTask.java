/*
 * Timer step for VoiceVolumeView: lowers its level by one and reports it as what 2011, arg1 1, and
 * cancels the owner's timer once the level is below 4.
 */
package com.renbevik.ssms.ui;

import android.os.Message;

import java.util.TimerTask;

class VolumeDecayTask extends TimerTask {
	
	final VoiceVolumeView owner;
	
	VolumeDecayTask(VoiceVolumeView volumeView) {
		super();
		this.owner = volumeView;
	}
	
	@Override
	public void run() {

			if (owner.volumeLevel >= 4) {
				owner.volumeLevel = owner.volumeLevel-1;
				Message message = Message.obtain();
				message.what = 2011;
				message.arg1 = 1;
				message.arg2 = owner.volumeLevel;
				owner.handler.sendMessage(message);
			}
			else{
				owner.timer.cancel();
			}

	}
}
