/*
 * Which cameras the device reports, kept elsewhere as an ordinal.
 */
package com.renbevik.ssms.utils.camera;

public enum CameraFacing {
	NONE,
	REAR,
	FRONT,
	BOTH;
}
