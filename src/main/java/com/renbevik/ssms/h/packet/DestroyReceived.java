/*
 * Builds and caches the JSON for a packet of kind DESTORY_RECEIVED addressed to one target.
 * serialize rejects a missing command, sender, kind or to, and returns the cached text on repeat
 * calls. Otherwise it emits command, id, type, to, from and client, then logs the body through the
 * inherited logger.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class DestroyReceived extends MessagePacket {

	public DestroyReceived(Object sender, String to, String from) {
		this.sender = sender;
		this.to = to;
		this.fromName = from;
		this.kind = MessageKind.DESTORY_RECEIVED;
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
			// The type text is MESSAGE_TYPES at the kind's ordinal. An ordinal past the array end
			// throws ArrayIndexOutOfBoundsException, which this catch does not turn into
			// PacketException.
			jObject.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
			jObject.put("to", to);
			jObject.put("from", fromName);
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
