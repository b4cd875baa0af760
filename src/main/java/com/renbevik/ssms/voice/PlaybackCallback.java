/*
 * Relays MediaUtils playback events to the VoicePlayer's RecordCallback. On finish it deletes the
 * played file and resets the player's state and receivers.
 */
package com.renbevik.ssms.voice;

import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.PlayCallback;

class PlaybackCallback implements PlayCallback {
	final VoicePlayer player;

	PlaybackCallback(VoicePlayer player) {
		this.player = player;
	}

	@Override
	public void onFinished() {
		// Skipped while replay() is stopping the track, so the file survives the restart.
		if (!player.replaying) {
			if (player.mode != 1) {
				player.unregisterSensors();
			}
			FileUtils.deleteFile(player.path);

			player.started = -1;
			player.unregisterHeadsetReceiver();
			player.callback.onStop2();
			player.headsetSeen = false;
		}
	}

	@Override
	public void onDurationReady(int millis) {
		player.callback.onLevelChanged(millis);
	}

	@Override
	public void onProgress(int level, int current, int elapsed) {
		player.callback.onProgressChanged(level, current, elapsed);
	}

}
