/*
 * Builds and caches the JSON for a DESTROY packet sent to one target, logging each freshly built
 * body through its own named logger. The constructor stores the sender id, to, fromName and kind.
 * serialize validates, returns cachedJson when set, and otherwise writes command, id, type, to,
 * from and client.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;
import com.renbevik.ssms.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DestroyRequest extends MessagePacket {

	/**
	 * Separate logger with its own tag, used here in place of the inherited logger the sibling
	 * packets call.
	 */
	private final Logger logger4 = new Logger("PacketMessageDestroyReq", true);

	public DestroyRequest(Object sender, String to, String from) {
		this.sender = sender;
		this.to = to;
		this.fromName = from;
		this.kind = MessageKind.DESTROY;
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
			jObject.put("to", to);
			// fromName is not validated; org.json's put with a null value removes the key, so such
			// a body has no from.
			jObject.put("from", fromName);
			jObject.put("client", "android");

		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		cachedJson = jObject.toString();
		logger4.debug("commandBody:" + cachedJson);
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
