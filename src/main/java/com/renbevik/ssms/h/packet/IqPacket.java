/*
 * Wraps an iq exchange. The type string becomes the inherited name, which getJid turns into a
 * TransactionIdentity. serialize only returns cachedJson, and the payload stays in its field.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONObject;

public class IqPacket extends AbstractIqPacket {

	public IqPacket(String type, String id, JSONObject payload) {
		this.name = type;
		this.id = id;
		this.payload = payload;
	}

	@Override
	public String serialize() {
		return cachedJson;
	}

	@Override
	public TransactionIdentity getJid() {
		return new TransactionIdentity(name);
	}

	@Override
	public CommandIdentity getStanzaType() {

		return new CommandIdentity("iq");
	}

	private JSONObject payload;
}
