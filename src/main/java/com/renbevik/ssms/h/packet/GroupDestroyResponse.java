/*
 * Carries a GROUP_DESTRORY response: the message id sits in sender, the reason in title and the
 * plain-text name in detail, with from and to kept as given.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDestroyResponse extends MessagePacket {

	public GroupDestroyResponse(String from, String to, Object messageId,
			String reason, String fromPlainTextName) {
		this.kind = MessageKind.GROUP_DESTRORY;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
		this.title = reason;
		this.detail = fromPlainTextName;
	}

	@Override
	public String serialize() {

		// Returns cachedJson as held; nothing is built or validated here.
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
