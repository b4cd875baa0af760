/*
 * Preview playback states; CameraActivity stores the ordinal in its playbackState field.
 */
package com.renbevik.ssms.ui.camera;

enum PlaybackState {
	IDLE, PLAYING, PAUSE;
}
