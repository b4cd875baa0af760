/*
 * Holds a system message of kind SYS with a body and title; it builds no JSON and reports no
 * transaction identity.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

/**
 * 系统消息
 */
public class SystemMessagePacket extends MessagePacket {
	public SystemMessagePacket(Object sender, String name, String body,
			String title) {
		// Because id is never set here, MessagePacket.getId falls back to this sender value.
		this.sender = sender;
		this.to = name;
		this.kind = MessageKind.SYS;
		this.body = body;
		this.title = title;
	}

	@Override
	public void setRequestId(String requestId) {
		// do nothing
	}

	@Override
	public String serialize() {
		return cachedJson;
	}

	@Override
	public TransactionIdentity getJid() {
		return null;
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("message");
	}

	/**
	 * The system command, carried in the body (e.g. "erase_data").
	 */
	public String getCommand() {
		return body;
	}

}
