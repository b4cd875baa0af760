/*
 * A message packet that only stores the fields it is given; it builds no JSON and reports no
 * transaction identity.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class RawMessagePacket extends MessagePacket {
	public RawMessagePacket(Object sender, MessageKind kind, String name,
			String body) {
		this.sender = sender;
		this.kind = kind;
		this.to = name;
		// The body argument is stored in title, so getTitle and getTimestamp return it while
		// getBody stays null.
		this.title = body;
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
		return null;
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("message");
	}

}
