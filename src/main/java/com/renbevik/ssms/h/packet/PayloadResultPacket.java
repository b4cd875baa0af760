/*
 * A RESULT iq that holds a payload object, a description or an extra string alongside the
 * inherited id and name. It builds no JSON, since serialize returns cachedJson unchanged, and its
 * transaction identity is the id.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class PayloadResultPacket extends AbstractIqPacket {
	private Object payload;
	private String extra;

	public PayloadResultPacket(String id, String name) {
		this.id = id;
		this.type = IqType.RESULT;
		this.name = name;
	}

	/**
	 * Only extra is set; payload and description stay null.
	 */
	public PayloadResultPacket(String id, String name, String extra) {
		this(id, name);
		this.extra = extra;
	}

	/**
	 * description goes to the AbstractIqPacket field; extra stays null.
	 */
	public PayloadResultPacket(String id, String name, String description,
			Object payload) {
		this(id, name);

		this.description = description;
		this.payload = payload;
	}

	@Override
	public String serialize() {
		return cachedJson;
	}

	@Override
	public TransactionIdentity getJid() {
		return new TransactionIdentity(id);
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("iq");
	}

}
