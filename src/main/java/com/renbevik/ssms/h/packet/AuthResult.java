/*
 * Login outcome; the eight-argument AuthResultPacket constructor sets it to OK.
 */
package com.renbevik.ssms.h.packet;

public enum AuthResult {
	OK,
	FAILED;
}
