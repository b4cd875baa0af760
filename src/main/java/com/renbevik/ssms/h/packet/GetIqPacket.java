/*
 * Builds a GET iq request as JSON with command, id, type and name, adding query, user and users
 * only when they are set. serialize validates the required fields first, then builds the string
 * once and caches it in cachedJson. getJid keys the transaction on the id.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;
import com.renbevik.ssms.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIqPacket extends AbstractIqPacket {
	private JSONObject query2;
	private String user;
	private JSONArray users;

	public GetIqPacket(String id, String name) {
		this.id = id;
		this.type = IqType.GET;
		this.name = name;
	}

	@Override
	public String serialize() throws PacketException {

		// Checked before the cache, so a packet missing its id or name throws on every call.
		if (command == null || id == null || type == null || name == null) {

			throw new PacketException(command + " null value.");

		}

		if (cachedJson != null) {

			return cachedJson;

		}

		JSONObject json = new JSONObject();

		try {

			json.put("command", command);

			json.put("id", id);

			json.put("type",

			ProtocolConstants.IQ_TYPES[type.ordinal()]);

			json.put("name", name);

			if (query2 != null) {

				json.put("query", query2);

			}

			// A user that StringUtils.isEmpty reports as empty is left out instead of being sent.
			if (!StringUtils.isEmpty(user)) {

				json.put("user", user);

			}

			if (users != null) {

				json.put("users", users);

			}

		} catch (JSONException e) {

			e.printStackTrace();

			throw new PacketException(command + " json exception");

		}

		cachedJson = json.toString();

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
