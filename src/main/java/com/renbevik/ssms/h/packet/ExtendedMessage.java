/*
 * Carries a message of any caller-chosen kind with a sender id, fromName, to, a reason in title,
 * and an optional extra string. It builds no JSON, and serialize just returns cachedJson.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class ExtendedMessage extends MessagePacket {

	public ExtendedMessage(Object from_id, MessageKind Type,
			String from_plantName, String to, String reason) {

		this.sender = from_id;
		this.kind = Type;
		this.fromName = from_plantName;
		this.to = to;
		this.title = reason;
	}

	public ExtendedMessage(Object from_id, MessageKind Type,
			String from_plantName, String to, String extra, String reason) {

		this(from_id, Type, from_plantName, to, reason);

		// Set after delegating, so the five-argument constructor leaves extra null.
		this.extra = extra;
	}

	@Override
	public String serialize() {
		return this.cachedJson;
	}

	@Override
	public void setRequestId(String requestId) {
	}

	@Override
	public TransactionIdentity getJid() {
		return null;
	}

	@Override
	public CommandIdentity getStanzaType() {

		return new CommandIdentity("message");
	}

	public String getExtra() {
		return this.extra;
	}

	/**
	 * The member the group event is about ("member").
	 */
	public String getMembers() {
		// Reads the same field as getExtra, so both return the same string.
		return this.extra;
	}

	private String extra;

}
