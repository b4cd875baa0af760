/*
 * Recorder lifecycle states, stored and compared as ordinals.
 */
package com.renbevik.ssms.utils.camera;

public enum RecorderState {
	IDLE,
	RECORDING,
	PAUSE,
	PROCESSING,
	STOP;
}
