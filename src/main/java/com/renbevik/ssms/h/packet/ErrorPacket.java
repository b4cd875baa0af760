package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.protocol.EntranceHandler;
import com.renbevik.ssms.protocol.Jid;

/**
 * reason and text are null with the no-arg constructor; serialize() returns cachedJson.
 */
public class ErrorPacket extends Packet {
	private ErrorReason reason;
	private String text;

	public ErrorPacket() {
		super("error");
	}

	public ErrorPacket(ErrorReason reason) {
		this();
		this.reason = reason;
	}

	public ErrorPacket(ErrorReason reason, String text) {
		this();
		this.reason = reason;
		this.text = text;
	}

	public ErrorReason getReason() {
		return this.reason;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public void setRequestId(String requestId) {
		// do nothing
	}

	@Override
	public String serialize() {
		return cachedJson;
	}

	@Override
	public Jid getJid() {
		return null;
	}

	@Override
	public EntranceHandler getStanzaType() {
		return new EntranceHandler("error");
	}
}
