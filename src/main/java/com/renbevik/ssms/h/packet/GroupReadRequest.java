/*
 * Builds and caches the JSON for a GROUP_READ packet, using the same keys as GroupReadReceived.
 * Both constructors set kind, fromName, to, the message id in sender and a name in detail. The
 * five-argument constructor also keeps a reason in title, which serialize never writes.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupReadRequest extends MessagePacket {

	public GroupReadRequest(String from, String to, Object messageId,
			String plainTextName) {
		this.kind = MessageKind.GROUP_READ;
		this.fromName = from;
		this.to = to;
		this.sender = messageId;
		this.detail = plainTextName;
	}

	public GroupReadRequest(String from, String groupId, Object messageId,
			String reason, String fromPlainTextName) {
		this.kind = MessageKind.GROUP_READ;
		this.fromName = from;
		this.to = groupId;
		this.sender = messageId;
		this.title = reason;
		this.detail = fromPlainTextName;
	}

	@Override
	public String serialize() throws PacketException {
		// The constructors never set command, so it must be assigned on the base class first;
		// otherwise this throws with a message that begins with "null".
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
			jObject.put("sender", detail);
			jObject.put("client", "android");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		// Once stored, later field changes never reach the output, because the cache is returned
		// first.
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
