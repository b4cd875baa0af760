/*
 * Final step of a normal stop, run on its own thread: clears the segment name, sets STOP and
 * reports outputPath as the saved file.
 */
package com.renbevik.ssms.utils.camera;

import android.os.Looper;

class RecordingStopper implements Runnable {
	
	final CameraRecorder owner;
	
	RecordingStopper(CameraRecorder recorder) {
		this.owner = recorder;
	}
	
	@Override
	public void run() {		
		// This thread gets its own Looper, which is quit before loop() is entered, so loop()
		// returns instead of blocking.
		Looper.prepare();
				
		owner.currentFile = null;
		
		owner.state = RecorderState.STOP.ordinal();
		
		if(owner.listener != null) {
			owner.listener.onFileSaved(owner.outputPath);
		}
		
		Looper.myLooper().quit();
		Looper.loop();
	}

}
