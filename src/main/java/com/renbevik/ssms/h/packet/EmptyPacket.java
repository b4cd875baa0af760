package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.protocol.EntranceHandler;
import com.renbevik.ssms.protocol.Jid;

/**
 * Packet with command "empty", no target and no request id.
 */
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
	public Jid getJid() {
		return null;
	}

	@Override
	public EntranceHandler getStanzaType() {
		return new EntranceHandler("empty");
	}

}
