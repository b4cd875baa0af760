package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The command is fixed per subclass; cachedJson, once set, is what serialize() returns.
 */
public abstract class Packet {
	protected String command;
	protected String cachedJson;

	public Packet(String command) {
		this.command = command;
	}

	public abstract void setRequestId(String requestId);

	/**
	 * 封装好的 JSON 串
	 */
	public abstract String serialize() throws PacketException;

	/**
	 * Get target jabber id.
	 * 
	 * @return the target id, or null if none
	 */
	public abstract TransactionIdentity getJid();

	/**
	 * 传输协议层使用的字符串类型
	 */
	public abstract CommandIdentity getStanzaType();

	/**
	 * 实现传输 4 byte包长+json串
	 */
	public byte[] toBytes() throws PacketException {
		// Null when serialize() yields null.
		byte[] result = null;

		String json = this.serialize();
		if (json != null) {
			try {
				byte[] jsonData = json.getBytes("UTF-8");
				// 4 byte header with Big Endian order (Network Byte Order)
				ByteBuffer buffer = ByteBuffer.wrap(new byte[jsonData.length + 4]); // ByteBuffer is big-endian by default

				// Length counts UTF-8 bytes, not chars: "{}" gives 00 00 00 02 then 7B 7D.
				buffer.putInt(jsonData.length);
				buffer.put(jsonData);
				result = buffer.array();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public String toString() {
		// Empty on PacketException; may be null when nothing is cached.
		String str = "";
		try {
			str = this.serialize();
		} catch (PacketException e) {
			e.printStackTrace();
		}
		return str;
	}
}
