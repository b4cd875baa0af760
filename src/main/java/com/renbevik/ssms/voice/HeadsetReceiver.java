/*
 * Routes a VoicePlayer's output on headset-plug broadcasts and swallows media-button broadcasts
 * while registered.
 */
package com.renbevik.ssms.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class HeadsetReceiver extends BroadcastReceiver {

	final VoicePlayer player;

	HeadsetReceiver(VoicePlayer player) {
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
			Bundle bundle = intent.getExtras();
			int state = bundle.getInt("state");
			if (player.headsetSeen) { // the first broadcast after registering is ignored
				// Unplugged (state 0) returns to speaker mode; any other state selects headset
				// mode.
				if (state == 0) {
					player.applyMode(0);
				} else {
					player.applyMode(2);
				}
			}
			player.headsetSeen = true;
		} else if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
			// Aborting keeps lower-priority receivers from getting this ordered broadcast.
			abortBroadcast();
		}
	}
}
