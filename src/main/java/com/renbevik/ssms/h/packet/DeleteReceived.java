/*
 * Builds and caches the JSON for a packet of kind DELETE_RECEIVED about one target. The
 * constructor fills the inherited sender, to, fromName and kind fields, and command must be set on
 * the base class before serialize is called. serialize checks the required fields and returns any
 * cached text. Otherwise it writes command, id, type, to, from and the fixed client value, and
 * stores the string for later calls.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReceived extends MessagePacket {

	public DeleteReceived(Object sender, String to, String from) {
		this.sender = sender;
		this.to = to;
		this.fromName = from;
		this.kind = MessageKind.DELETE_RECEIVED;
	}

	@Override
	public String serialize() throws PacketException {
		// The null check runs before the cache lookup, so a cached packet still throws if one of
		// these fields is later cleared.
		if (command == null || sender == null || kind == null || to == null) {
			throw new PacketException(command + " null value.");
		}

		if (cachedJson != null) {
			return cachedJson;
		}

		JSONObject jObject = new JSONObject();

		try {
			jObject.put("command", command);
			jObject.put("id", sender);
			jObject.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
			if (to == null)
				jObject.put("to", recipients);
			jObject.put("to", to);
			jObject.put("from", fromName);
			jObject.put("client", "android");

		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		cachedJson = jObject.toString();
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

	private JSONArray recipients;
}
