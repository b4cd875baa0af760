/*
 * Switches a VoicePlayer between speaker and earpiece on near (arg1 0) and far (arg1 1) messages,
 * only from the opposite mode, so headset mode is left alone.
 */
package com.renbevik.ssms.voice;

import android.os.Handler;
import android.os.Message;

class ModeHandler extends Handler {

	final VoicePlayer player;

	ModeHandler(VoicePlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
			case 0: // near
				if (player.mode == 0) {
					player.applyMode(1);
				}
				break;
			case 1: // far
				if (player.mode == 1) {
					player.applyMode(0);
				}
				break;
		}
	}
}
