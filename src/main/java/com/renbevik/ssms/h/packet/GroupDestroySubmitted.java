/*
 * Carries a packet of kind GROUP_DESTROY_SUBMITTED with fromName, to and the sender id, and builds
 * no JSON of its own.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDestroySubmitted extends MessagePacket {

	public GroupDestroySubmitted(String from, String to, Object from_id) {
		this.kind = MessageKind.GROUP_DESTROY_SUBMITTED;
		this.fromName = from;
		this.to = to;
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
