/*
 * Builds and caches the JSON for a READ packet on one message, optionally keeping a reason in
 * title that the JSON never includes. serialize validates, reuses cachedJson, and otherwise writes
 * command, id, type, from, to and client before logging the body.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRequest extends MessagePacket {
	public ReadRequest(String from, String to, Object messageId) {
		this.kind = MessageKind.READ;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
	}

	public ReadRequest(String from, String to, Object messageId, String reason) {
		this.kind = MessageKind.READ;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
		this.title = reason;
	}

	@Override
	public String serialize() throws PacketException {
		// Example: clearing to after a successful call still throws here, even though cached JSON
		// exists, because this check runs before the cache lookup.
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
			jObject.put("from", fromName);
			// A null fromName above drops the from key, since org.json's put removes a key given
			// null.
			jObject.put("to", to);
			jObject.put("client", "android");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		cachedJson = jObject.toString();
		logger.debug("commandBody:" + cachedJson);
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
