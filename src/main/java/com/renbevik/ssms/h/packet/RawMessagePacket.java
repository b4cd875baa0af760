package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.protocol.EntranceHandler;
import com.renbevik.ssms.protocol.Jid;

/**
 * Never builds JSON; serialize() returns whatever cachedJson holds.
 */
public class RawMessagePacket extends MessagePacket {
	public RawMessagePacket(Object sender, MessageKind kind, String name,
			String body) {
		this.sender = sender;
		this.kind = kind;
		this.to = name;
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
	public Jid getJid() {
		return null;
	}

	@Override
	public EntranceHandler getStanzaType() {
		return new EntranceHandler("message");
	}

}
