/*
 * Ways the camera screen is opened, read by ordinal from the "type" intent extra.
 */
package com.renbevik.ssms.ui.camera;

public enum OpenType {
	SEND, SAVE;
}
