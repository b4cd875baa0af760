package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.protocol.EntranceHandler;
import com.renbevik.ssms.protocol.Jid;

/**
 * RESULT iq matched by its id; serialize() returns cachedJson only.
 */
public class ResultIqPacket extends IqPacket2 {
	private String extra;

	public ResultIqPacket(String id, String name) {
		this.id = id;
		this.type = IqType.RESULT;
		this.name = name;
	}

	public ResultIqPacket(String id, String name, String description,
			String extra) {
		// description is accepted but not stored here.
		this(id, name);
		this.extra = extra;
	}

	public String getExtra() {
		return this.extra;
	}

	@Override
	public EntranceHandler getStanzaType() {
		return new EntranceHandler("iq");
	}

	@Override
	public String serialize() {
		return cachedJson;
	}

	@Override
	public Jid getJid() {
		return new Jid(id);
	}
}
