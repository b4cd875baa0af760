/*
 * Callbacks for state, facing, elapsed seconds, saved file and the max-file-size notice.
 */
package com.renbevik.ssms.utils.camera;

public interface RecorderListener {
	public void onStateChanged(int newState);
	public void onFacingChanged(int facing);
	public void onFileSaved(String file);
	public void onDurationChanged(int duration);
	public void onMaxDurationReached(CameraRecorder recorder);
}
