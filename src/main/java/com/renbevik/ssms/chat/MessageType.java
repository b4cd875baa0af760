/*
 * Kinds of chat message content, with conversions to a summary label, a MIME wildcard and a packet
 * content type. fromOrdinal maps numbers to constants by position, so reordering the constants
 * changes what a given number means.
 */
package com.renbevik.ssms.chat;

import com.renbevik.ssms.h.packet.ContentType;

public enum MessageType {

	TEXT, IMAGE, AUDIO, VIDEO, UNKNOWN, MOREMSG, NOTEBOOK, NOTEBOOK_DRAFT, SYS_MESSAGE, FILE, EXPRESSION, LOCATE, CONTACT, NOTE, GROUP_SHARE, HISTORY;

	public static MessageType fromOrdinal(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index that is negative or above 15.
		return MessageType.values()[index];
	}

	@Override
	public String toString() {
		String result = "";
		// Types without a case, such as UNKNOWN, EXPRESSION or SYS_MESSAGE, return an empty
		// string.
		switch (this) {
		case TEXT:
			result = "[文本]";
			break;
		case IMAGE:
			result = "[图片]";
			break;
		case VIDEO:
			result = "[视频]";
			break;
		case AUDIO:
			result = "[语音]";
			break;
		case NOTE:
			result = "[记事本]";
			break;
		case FILE:
			result = "[文档]";
			break;
		case LOCATE:
			result = "[位置]";
			break;
		case CONTACT:
			result = "[名片]";
			break;
		case GROUP_SHARE:
			result = "[群文件]";
			break;
		case HISTORY:
			result = "[聊天记录]";
			break;
		default:
			break;
		}
		return result;
	}

	public String getMimeType() {
		switch (this) {
		case IMAGE:
			return "image/*";

		case VIDEO:
			return "video/*";

		case AUDIO:
			return "audio/*";

		default:
			return "*/*";
		}
	}

	public ContentType toCategory() {
		switch (this) {
		case TEXT:
			return ContentType.TEXT;

		case AUDIO:
			return ContentType.AUDIO;

		case VIDEO:
			return ContentType.VIDEO;

		case IMAGE:
			return ContentType.IMAGE;
		
		case EXPRESSION:
			return ContentType.EXPRESSION;
			
		case CONTACT:
			return ContentType.CONTACT;
			
		case LOCATE:
			return ContentType.LOCATE;
			
		case NOTE:
			return ContentType.NOTE;

		// Every type not listed, including GROUP_SHARE and HISTORY, maps to FILE.
		default:
			return ContentType.FILE;
		}
	}

}
