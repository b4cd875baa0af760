/*
 * Carries a server error as an ErrorReason with optional text. The constructors only fill fields,
 * and serialize returns the inherited cachedJson as it stands.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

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
	public TransactionIdentity getJid() {
		// Not tied to any transaction; setRequestId likewise discards the id.
		return null;
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("error");
	}
}
