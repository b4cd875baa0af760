package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

/**
 * Carries a GROUP_READ_SUBMITTED packet with the group id in to, the message id in sender and the
 * reason in title.
 */
public class GroupReadSubmitted extends MessagePacket {
	public GroupReadSubmitted(String from, String groupId, Object messageId,
			String reason) {
		this.kind = MessageKind.GROUP_READ_SUBMITTED;
		this.fromName = from;
		this.to = groupId;
		this.sender = messageId;
		this.title = reason;
	}

	@Override
	public String serialize() {
		// Returns cachedJson as held, without building or checking anything.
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

}
