package com.renbevik.ssms.h.packet;

import org.json.JSONObject;

/**
 * Base for iq packets; the request id becomes the "id" field and the Jid.
 */
public abstract class IqPacket2 extends Packet {
	String id;
	IqType type;
	String name;
	String description;
	JSONObject query;

	public IqPacket2() {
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
