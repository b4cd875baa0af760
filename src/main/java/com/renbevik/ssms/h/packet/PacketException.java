/*
 * Packet composition failure; getMessage prefixes the detail, e.g. "packet compose exception:iq
 * null value.".
 */
package com.renbevik.ssms.h.packet;

public class PacketException extends Exception {
	private String detail;

	public PacketException(String detail) {
		this.detail = detail;
	}

	@Override
	public String getMessage() {
		return "packet compose exception:" + this.detail;
	}

}
