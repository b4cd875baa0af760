package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.utils.Logger;

/**
 * Shared fields for message packets; all subclasses ignore request ids.
 */
public abstract class MessagePacket extends Packet {
	Object id;
	Object sender;
	MessageKind kind;
	String fromName;
	String to;
	ContentType contentType;
	String body;
	String title;
	String detail;
	int security;
	int time;

	Logger logger = new Logger("MessagePacket", true);

	public MessagePacket() {
		super("message");
	}

	/**
	 * Case-sensitive match on the wire name. Unknown names fall back to TEXT, and null throws
	 * NullPointerException.
	 */
	public ContentType parseContentType(String contentType) {
		if (contentType.equals("text")) {
			return ContentType.TEXT;
		} else if (contentType.equals("audio")) {
			return ContentType.AUDIO;
		} else if (contentType.equals("video")) {
			return ContentType.VIDEO;
		} else if (contentType.equals("file")) {
			return ContentType.FILE;
		} else if (contentType.equals("image")) {
			return ContentType.IMAGE;
		} else if (contentType.equals("expression")) {
			return ContentType.EXPRESSION;
		} else if (contentType.equals("locate")) {
			return ContentType.LOCATE;
		} else if (contentType.equals("contact")) {
			return ContentType.CONTACT;
		} else if (contentType.equals("note")) {
			return ContentType.NOTE;
		} else if (contentType.equals("group_share")) {
			return ContentType.GROUP_SHARE;
		} else if (contentType.equals("history")) {
			return ContentType.HISTORY;
		}else if (contentType.equals("group_notice")) {
			return ContentType.GROUP_NOTICE;
		}
		return ContentType.TEXT;
	}

	/**
	 * The message id: the id field, or sender where the parser stored the id there.
	 */
	public Object getId() {
		return id != null ? id : sender;
	}

	/**
	 * The member who sent it (the "sender" field of group and s_chat packets), kept in detail.
	 */
	public String getSender() {
		return detail;
	}

	public String getAddress() {
		return fromName;
	}

	public String getReceiver() {
		return to;
	}

	public MessageKind getKind() {
		return kind;
	}

	public String getFromName() {
		return fromName;
	}

	public String getTo() {
		return to;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public String getBody() {
		return body;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public int getSecurity() {
		return security;
	}

	public int getTime() {
		return time;
	}

	/**
	 * The server timestamp, which the parser keeps in title.
	 */
	public String getTimestamp() {
		return title;
	}

	/**
	 * The burn time of a chat (the "time" field).
	 */
	public int getPriority() {
		return time;
	}
}
