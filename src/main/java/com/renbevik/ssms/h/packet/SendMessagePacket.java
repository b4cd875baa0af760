/*
 * Builds an outgoing chat message as JSON, sent either to a single number through "to" or to
 * several through a recipients array. Both constructors map the numeric messageType to a
 * MessageKind. serialize validates the fields and writes the JSON once, adding the account name as
 * "from" and the current time. It caches the result, so later calls reuse the same timestamp.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息请求
 */
public class SendMessagePacket extends MessagePacket {
	private Logger sendLogger = new Logger("PacketSendMessageReq", true);
	/**
	 * Set only by the group-send constructor; serialize uses it when to is null.
	 */
	private JSONArray recipients;

	/**
	 * 单个号码
	 */
	public SendMessagePacket(String sender, String to, ContentType contentType,
			String body, int messageType, int security, int time) {
		this.sender = sender;
		this.to = to;
		this.contentType = contentType;
		this.body = body;
		// For example, 3 gives S_CHAT, while 0 or 7 fall through to CHAT.
		switch (messageType) {
		case 1:
			kind = MessageKind.GROUP_CHAT;
			break;
		case 2:
			kind = MessageKind.C_CHAT;
			break;
		case 3:
			kind = MessageKind.S_CHAT;
			break;
		default:
			kind = MessageKind.CHAT;
			break;
		}

		this.security = security;
		this.time = time;
	}

	/**
	 * 群发
	 */
	public SendMessagePacket(String sender, JSONArray targets,
			ContentType contentType, String body, int messageType,
			int security, int time) {
		this.sender = sender;
		this.recipients = targets;
		this.contentType = contentType;
		this.body = body;
		switch (messageType) {
		case 1:
			kind = MessageKind.GROUP_CHAT;
			break;
		case 2:
			kind = MessageKind.C_CHAT;
			break;
		case 3:
			kind = MessageKind.S_CHAT;
			break;
		default:
			kind = MessageKind.CHAT;
			break;
		}

		this.security = security;
		this.time = time;
	}

	@Override
	public void setRequestId(String requestId) {
		// do nothing
	}

	@Override
	public String serialize() throws PacketException {
		// Either a single recipient or a recipients array must be present; body may be empty but
		// not null.
		if (command == null || sender == null || kind == null
				|| (to == null && recipients == null) || contentType == null
				|| body == null) {
			throw new PacketException(command + " null value.");
		}
		if (this.cachedJson != null) {
			return this.cachedJson;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("command", command);
			json.put("id", sender);

			json.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
			// A single recipient wins when both are set, since only the single-number constructor
			// fills to.
			if (to == null) {
				json.put("to", recipients);
			} else {
				json.put("to", to);
			}

			json.put("content-type",
					ProtocolConstants.CONTENT_TYPES[contentType.ordinal()]);
			json.put("body", body);

			json.put("from", SMMSManager.instance.getAccountStore().getAccountName());
			json.put("timestamp", TimeUtils.getCurrentTime());

			// security is used directly as an index into SEND_MODES, so it must lie within that
			// array or an ArrayIndexOutOfBoundsException escapes serialize.
			json.put("security", ProtocolConstants.SEND_MODES[security]);
			json.put("time", time);
			json.put("client", "android");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}
		this.cachedJson = json.toString();
		sendLogger.debug("send message:" + this.cachedJson);
		return this.cachedJson;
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
