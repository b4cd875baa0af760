/*
 * Builds and caches a minimal JSON message of any caller-chosen kind, holding command, id, type,
 * to and client with no from. serialize throws PacketException when command, sender, kind or to is
 * null. Otherwise it returns the cached text on repeat calls.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedMessage extends MessagePacket {

	public TypedMessage(Object from_id, MessageKind Type, String to) {

		this.sender = from_id;
		this.to = to;
		this.kind = Type;
	}

	@Override
	public String serialize() throws PacketException {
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
			// The caller's kind decides the type text through its ordinal in MESSAGE_TYPES; an
			// out-of-range ordinal throws an index exception rather than a PacketException.
			jObject.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
			jObject.put("to", to);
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

}
