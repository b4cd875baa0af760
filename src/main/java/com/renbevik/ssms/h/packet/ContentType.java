/*
 * Message content kinds; SendMessagePacket indexes ProtocolConstants.CONTENT_TYPES by the ordinal.
 */
package com.renbevik.ssms.h.packet;

public enum ContentType {
	TEXT,
	IMAGE,
	AUDIO,
	VIDEO,
	FILE,
	EXPRESSION,
	LOCATE,
	CONTACT,
	NOTE,
	GROUP_SHARE,
	HISTORY,
    GROUP_NOTICE;
}
