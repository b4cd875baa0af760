/*
 * Builds and caches the JSON for a READ_RECEIVED packet about one message. The constructor stores
 * the message id in sender. serialize checks command, sender, kind and to, and returns cachedJson
 * when it is already built. Otherwise it writes command, id, type, from, to and client.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadReceived extends MessagePacket {
	public ReadReceived(String from, String to, Object messageId) {
		this.kind = MessageKind.READ_RECEIVED;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
	}

	@Override
	public String serialize() throws PacketException {
		if (command == null || sender == null || kind == null || to == null) {
			throw new PacketException(command + " null value.");
		}

		// The cache is checked after validation, so the first successful call fixes the text;
		// later edits to to or fromName are not sent.
		if (cachedJson != null) {
			return cachedJson;
		}

		JSONObject jObject = new JSONObject();

		try {
			jObject.put("command", command);
			jObject.put("id", sender);
			jObject.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
			jObject.put("from", fromName);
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
