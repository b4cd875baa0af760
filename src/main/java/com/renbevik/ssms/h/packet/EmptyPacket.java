/*
 * Placeholder packet with the command "empty". It builds no JSON, returns null from getJid and
 * ignores request ids.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class EmptyPacket extends Packet {
	public EmptyPacket() {
		super("empty");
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
		return new CommandIdentity("empty");
	}

}
