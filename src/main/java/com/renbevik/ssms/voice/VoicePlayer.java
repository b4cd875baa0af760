/*
 * Plays a voice file and routes it to speaker, earpiece or headset. play() registers a
 * HeadsetReceiver, picks headset or speaker mode, marks playback started and starts MediaUtils
 * with a PlaybackCallback. ModeHandler and HeadsetReceiver then call applyMode, which sets the
 * AudioManager route and may restart the file. PlaybackCallback resets the shared package-private
 * state on finish.
 */
package com.renbevik.ssms.voice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;

import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.utils.ProximitySensorListener;

public class VoicePlayer {
	private static final Logger log = new Logger("VoicePlayer", true);

	RecordCallback callback;
	private BroadcastReceiver headsetReceiver;

	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor proximitySensor;
	private ProximitySensorListener sensorListener;
	int started = -1; // -1: not playing, 1: playing

	private Handler handler = new ModeHandler(this);

	int mode = -1; // -1: unknown, 0: speaker, 1: earpiece, 2: headset
	/**
	 * True only inside replay(), letting PlaybackCallback tell a restart's stop from a real
	 * finish.
	 */
	boolean replaying = false;
	/**
	 * Lets HeadsetReceiver skip the first plug broadcast after registering; reset when playback
	 * finishes.
	 */
	boolean headsetSeen = false;
	String path;

	public VoicePlayer(RecordCallback callback) {
		this.callback = callback;

		// The callback must be an Activity: it is cast for system services here and for receiver
		// registration later.
		audioManager = (AudioManager) ((Activity) callback)
				.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) ((Activity) callback)
				.getSystemService(Context.SENSOR_SERVICE);
		
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sensorListener = new ProximitySensorListener(handler);
	}

	void applyMode(int targetMode) {
		// The callback receives the old and new mode before mode changes.
		callback.onStatusChanged(mode, targetMode);
		mode = targetMode;
		switch (targetMode) {
		case 0:
			log.debug("set speaker mode.");
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			// Proximity switching runs only while playing; otherwise sensors are released.
			if (started == 1) {
				registerSensors();
			} else {
				unregisterSensors();
			}
			break;
		case 1:
			log.debug("set earpiece mode.");
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);
			// Earpiece mode restarts the file from the beginning on the new route.
			replay();
			break;
		case 2:
			log.debug("set headset mode.");
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(false);
			unregisterSensors();
			if (started == 1) {
				log.debug("headset mode to replay...");
				replay();
			}
			break;
		}
	}

	private void registerSensors() {
		log.debug("register sensor.");
		sensorManager.registerListener(sensorListener, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	final void unregisterSensors() {
		log.debug("unregister sensor.");
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	private void registerHeadsetReceiver() {
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetReceiver(this);
			IntentFilter filter = new IntentFilter(
					"android.intent.action.HEADSET_PLUG");
			filter.addAction("android.intent.action.MEDIA_BUTTON");
			// Highest priority delivers the ordered media-button broadcast to HeadsetReceiver
			// first so it can abort it.
			filter.setPriority(Integer.MAX_VALUE);
			((Activity) callback).registerReceiver(headsetReceiver, filter);
		}
	}

	final void unregisterHeadsetReceiver() {
		if (headsetReceiver != null) {
			try {
				((Activity) callback).unregisterReceiver(headsetReceiver);
			} catch (Exception e) {
				// ignore
			} finally {
				// Cleared even if unregistering threw, so the next play() registers a fresh
				// receiver.
				headsetReceiver = null;
			}
		}
	}

	private void startPlayback() {
		MediaUtils.playAudio(path, new PlaybackCallback(this));
	}

	private void replay() {
		replaying = true;
		stop();
		replaying = false;
		startPlayback();
	}

	public void stop() {
		MediaUtils.stopPlayback();
	}

	public void play(String path) {
		registerHeadsetReceiver();

		this.path = path;
		// On a first play started is still -1 here, so applyMode(2) does not replay and
		// applyMode(0) unregisters sensors; registerSensors() then turns them on for speaker
		// playback.
		if (audioManager.isWiredHeadsetOn()) {
			applyMode(2);
		} else {
			applyMode(0);
			registerSensors();
		}
		started = 1;
		callback.onStart2();

		startPlayback();
	}
}
