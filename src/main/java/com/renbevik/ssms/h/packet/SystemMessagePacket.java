package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.protocol.EntranceHandler;
import com.renbevik.ssms.protocol.Jid;

/**
 * 系统消息
 */
public class SystemMessagePacket extends MessagePacket {
	/**
	 * Kind is always SYS; serialize() returns cachedJson as is.
	 */
	public SystemMessagePacket(Object sender, String name, String body,
			String title) {
		this.sender = sender;
		this.to = name;
		this.kind = MessageKind.SYS;
		this.body = body;
		this.title = title;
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
