/*
 * Builds a SET iq as JSON with command, id, type and name, plus the query and a hash mechanism
 * when present, and caches the result.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetIqPacket extends AbstractIqPacket {
	private AuthMechanism mechanism;

	/**
	 * id starts null; AbstractIqPacket.setRequestId fills it.
	 */
	public SetIqPacket(String name) {
		type = IqType.SET;
		this.name = name;
	}

	public SetIqPacket(String name, AuthMechanism mechanism, JSONObject payload) {
		type = IqType.SET;
		this.name = name;
		query = payload;
		this.mechanism = mechanism;
	}

	@Override
	public String serialize() throws PacketException {
		if (cachedJson != null) {
			return cachedJson;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("command", command);
			json.put("id", id);
			// type is always SET here, and its ordinal indexes IQ_TYPES.
			json.put("type",
					ProtocolConstants.IQ_TYPES[type.ordinal()]);
			json.put("name", name);
			if (this.query != null)
				json.put("query", query);
			// The mechanism goes out as its HASH_ALGORITHMS entry, chosen by ordinal; for example
			// MD5X2, ordinal 2, sends the third entry.
			if (mechanism != null)
				json.put("mechanism",
						ProtocolConstants.HASH_ALGORITHMS[mechanism.ordinal()]);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		cachedJson = json.toString();
		return cachedJson;
	}

	@Override
	public TransactionIdentity getJid() {
		return new TransactionIdentity(id);
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("iq");
	}

}
