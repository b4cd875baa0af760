/*
 * Builds and caches the JSON for a delete request aimed at either one target string or a JSON
 * array of recipients. Both constructors set kind to DELETE along with sender and fromName. The
 * first stores the message id in to, and the second keeps the recipients array. serialize
 * validates, reuses cachedJson if present, and writes under the same "to" key either the single
 * value when it is set or the array otherwise.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRequest extends MessagePacket {
	public DeleteRequest(String from, String messageId, Object from_id) {

		this.kind = MessageKind.DELETE;
		this.fromName = from;
		this.to = messageId;
		this.sender = from_id;
	}

	public DeleteRequest(String from, JSONArray recipients, Object from_id) {

		this.kind = MessageKind.DELETE;
		this.fromName = from;
		this.recipients = recipients;
		this.sender = from_id;
	}

	@Override
	public String serialize() throws PacketException {
		// Needs command, sender and kind, plus at least one of to or recipients; when both are
		// set, to wins below.
		if (command == null || sender == null || kind == null
				|| (to == null && recipients == null)) {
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
			jObject.put("client", "android");

			if (to == null) {
				jObject.put("to", recipients);
			} else {
				jObject.put("to", to);
			}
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

	JSONArray recipients;
}
