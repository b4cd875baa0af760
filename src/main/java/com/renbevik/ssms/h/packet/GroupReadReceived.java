/*
 * Builds and caches the JSON for a GROUP_READ_RECEIVED packet. The constructor puts the message id
 * in sender and the plain-text name in detail. serialize validates command, sender, kind and to,
 * and returns cachedJson on later calls. Otherwise it writes command, id, type, from, to, sender
 * and client, then logs the body.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupReadReceived extends MessagePacket {
	public GroupReadReceived(String from, String to, Object messageId,
			String fromPlainTextName) {
		this.kind = MessageKind.GROUP_READ_RECEIVED;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
		this.detail = fromPlainTextName;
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
			jObject.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
			jObject.put("from", fromName);
			jObject.put("to", to);
			// The JSON key sender carries detail, while the id key carries the sender field; a
			// null detail omits this key.
			jObject.put("sender", detail);
			jObject.put("client", "android");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		cachedJson = jObject.toString();
		logger.debug("commandBody,group message read received:" + cachedJson);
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
