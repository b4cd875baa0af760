/*
 * Carries the outcome of a delete: kind DELETE, the message id in to, the sender id, fromName, and
 * the reason kept in title.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class DeleteResult extends MessagePacket {

	public DeleteResult(String from, String messageId, Object from_id,
			String reason) {
		this.kind = MessageKind.DELETE;
		this.fromName = from;
		this.to = messageId;
		this.sender = from_id;
		this.title = reason;
	}

	@Override
	public String serialize() {

		// Returns cachedJson untouched, with no validation, so it never throws PacketException.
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
