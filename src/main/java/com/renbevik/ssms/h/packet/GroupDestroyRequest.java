/*
 * Builds and caches the JSON for a GROUP_DESTRORY request aimed at a group. The constructor stores
 * the group id in to, the message uuid in fromName and the body in detail. serialize checks the
 * required fields and reuses cachedJson when set. Otherwise it emits those three as to, from and
 * sender alongside command, id, type and client, then logs the result.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDestroyRequest extends MessagePacket {
	public GroupDestroyRequest(Object sender, String groupId,
			String messageUuid, String body) {
		this.sender = sender;
		this.to = groupId;
		this.fromName = messageUuid;
		this.detail = body;
		this.kind = MessageKind.GROUP_DESTRORY;
	}

	@Override
	public String serialize() throws PacketException {
		// detail and fromName are not checked, so a null body or uuid simply drops the sender or
		// from key from the JSON.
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

			jObject.put("from", fromName);
			jObject.put("sender", detail);
			jObject.put("client", "android");

		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}

		cachedJson = jObject.toString();
		logger.debug("commandBody,PacketGroupMessageDestroyReq :" + cachedJson);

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
