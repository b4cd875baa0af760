/*
 * Base for iq packets: holds id, type, name, description and query, and routes setRequestId into
 * the id field.
 */
package com.renbevik.ssms.h.packet;

import org.json.JSONObject;

public abstract class AbstractIqPacket extends Packet {
	String id;
	IqType type;
	String name;
	String description;
	JSONObject query;

	public AbstractIqPacket() {
		super("iq");
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setRequestId(String requestId) {
		this.setId(requestId);
	}
}
