/*
 * Carries a packet of kind DESTROY_SUBMITTED with the message id in to, the sender id and
 * fromName, and builds no JSON of its own.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class DestroySubmitted extends MessagePacket {

	public DestroySubmitted(String from, String messageId, Object from_id) {
		this.kind = MessageKind.DESTROY_SUBMITTED;
		this.fromName = from;
		this.to = messageId;
		this.sender = from_id;
	}

	@Override
	public String serialize() {

		// Only hands back whatever cachedJson already holds.
		return cachedJson;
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

}
