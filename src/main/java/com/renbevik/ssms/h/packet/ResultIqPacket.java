/*
 * A RESULT iq keyed on its id that stores an optional extra string; serialize returns cachedJson
 * as it stands.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class ResultIqPacket extends AbstractIqPacket {
	private String extra;

	public ResultIqPacket(String id, String name) {
		this.id = id;
		this.type = IqType.RESULT;
		this.name = name;
	}

	public ResultIqPacket(String id, String name, String description,
			String extra) {
		this(id, name);
		this.extra = extra;
	}

	/**
	 * Null when the packet is built with the two-argument constructor.
	 */
	public String getExtra() {
		return this.extra;
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("iq");
	}

	@Override
	public String serialize() {
		return cachedJson;
	}

	@Override
	public TransactionIdentity getJid() {
		// The identity is the id, which AbstractIqPacket.setRequestId overwrites.
		return new TransactionIdentity(id);
	}
}
