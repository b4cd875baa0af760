/*
 * Builds the login request: from, to, password, hash mechanism and a client_info object describing
 * the app, OS and device. The client info is gathered when the packet is created, from
 * SSMSApplication's version name, the Build fields and the account name held by SMMSManager.
 * serialize checks the required fields, builds the JSON once, caches it, and logs only the sender.
 */
package com.renbevik.ssms.h.packet;

import android.os.Build;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆请求
 */
public class AuthRequestPacket extends Packet {
	private String from;
	private String to;
	private String password;
	/**
	 * Defaults to PLAIN; serialize sends the HASH_ALGORITHMS entry at this constant's ordinal.
	 */
	private AuthMechanism mechanism = AuthMechanism.PLAIN;
	private String apnsId = null;
	private JSONObject clientInfo = new JSONObject();

	public AuthRequestPacket() {
		super("auth");
		try {
			clientInfo.put("client_version", SSMSApplication.getAppVersionName());
			clientInfo.put("os_version", Build.VERSION.RELEASE);
			clientInfo.put("os_type", "android");
			clientInfo.put("model", Build.MODEL);
			// Account name, then an apostrophe and a space, then the device model.
			clientInfo.put("user_agent", SMMSManager.instance.getAccountStore().getAccountName() + "' " + Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AuthRequestPacket(String from, String to, String password) {
		this();
		this.from = from;
		this.to = to;
		this.password = password;
	}

	public AuthRequestPacket(String from, String to, String password, AuthMechanism mechanism) {
		this(from, to, password);
		this.mechanism = mechanism;
	}

	/**
	 * Login always uses the fixed "auth" transaction identity, so a request id has nowhere to go.
	 */
	@Override
	public void setRequestId(String requestId) {
		// do nothing
	}

	@Override
	public String serialize() throws PacketException {
		// Validation runs before the cache check, so a missing field throws on every call, even a
		// repeated one.
		if (command == null || from == null || to == null || password == null || mechanism == null) {
			throw new PacketException(command + " null value.");
		}

		if (cachedJson != null) {
			return cachedJson;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("command", command);
			json.put("from", from);
			json.put("to", to);
			json.put("password", password);
			json.put("mechanism", ProtocolConstants.HASH_ALGORITHMS[mechanism.ordinal()]);
			json.put("apns_id", apnsId);
			json.put("client_info", clientInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PacketException(command + " json exception");
		}
		cachedJson = json.toString();

		// the body carries the password, so it is not logged
		Log.d("auth commandBody composed for:" + from);
		return cachedJson;
	}

	@Override
	public TransactionIdentity getJid() {
		return new TransactionIdentity("auth");
	}

	@Override
	public CommandIdentity getStanzaType() {
		return new CommandIdentity("auth");
	}

}
