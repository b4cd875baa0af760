/*
 * Timer task that CameraRecorder schedules every second; while the owner is RECORDING it
 * increments duration and reports it from the timer thread, so paused time is not counted.
 */
package com.renbevik.ssms.utils.camera;

import java.util.TimerTask;

class DurationTask extends TimerTask {
	
	final CameraRecorder owner;
	
	DurationTask(CameraRecorder recorder) {
		this.owner = recorder;
	}

	@Override
	public void run() {
		if(owner.state == RecorderState.RECORDING.ordinal()) {
			owner.duration++;
			
			if(owner.listener != null) {
				owner.listener.onDurationChanged(owner.duration);
			}
		}
	}          
}
