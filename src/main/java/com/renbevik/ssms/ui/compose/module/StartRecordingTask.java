/*
 * Starts the module's current SendThread on the hint timer's thread once the delay has passed.
 */
package com.renbevik.ssms.ui.compose.module;

import java.util.TimerTask;

class StartRecordingTask extends TimerTask {

	final RecordModule owner;

	StartRecordingTask(RecordModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.recorder.start();
	}
}
