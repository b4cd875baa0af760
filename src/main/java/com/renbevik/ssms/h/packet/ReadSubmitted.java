/*
 * Builds and caches the JSON for a READ_SUBMITTED packet, keeping a reason in title that serialize
 * leaves out. Unlike the other submitted packets here, it assembles the body itself. It validates
 * command, sender, kind and to, returns cachedJson if set, and otherwise writes command, id, type,
 * from, to and client.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadSubmitted extends MessagePacket {
	public ReadSubmitted(String from, String to, Object messageId,
			String reason) {
		this.kind = MessageKind.READ_SUBMITTED;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
		this.title = reason;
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
			jObject.put("client", "android");
		} catch (JSONException e) {
			// The stack trace goes to standard error, and the failure is rethrown as a
			// PacketException whose message carries only the command.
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
