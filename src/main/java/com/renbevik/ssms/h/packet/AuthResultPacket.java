/*
 * Holds a parsed login reply: sender and receiver, token, an OK or FAILED result with an AuthError
 * reason, server timestamp, user type and session data. The seven-argument constructor reuses the
 * eight-argument one with needReset false and an empty session id and server info, then overwrites
 * the result and reason. serialize returns whatever cachedJson holds, because this class builds no
 * JSON of its own.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

/**
 * 登陆请求结果
 */
public class AuthResultPacket extends Packet {
	private String from;
	private String to;
	private String token;
	private AuthResult result;
	private AuthError reason;
	private long timestamp;
	private UserType userType;

	public AuthResultPacket() {
		super("auth");
	}

	public AuthResultPacket(String from, String to, String token, long timestamp, UserType userType, boolean needReset,
			String sessionId, String serverInfo) {
		this();

		this.from = from;
		this.to = to;
		this.token = token;

		// Success is implied here; reason stays null unless the seven-argument constructor sets
		// it.
		this.result = AuthResult.OK;

		this.timestamp = timestamp;
		this.userType = userType;
		this.needReset = needReset;

		this.sessionId = sessionId;
		this.serverInfo = serverInfo;
	}

	public AuthResultPacket(String from, String to, String token, AuthResult result, AuthError reason, long timestamp,
			UserType userType) {
		this(from, to, token, timestamp, userType, false, "", "");

		this.result = result;
		this.reason = reason;
	}

	public String getToken() {
		return token;
	}

	public AuthResult getResult() {
		return result;
	}

	/**
	 * Login replies use the fixed "auth" identity, so the request id is discarded.
	 */
	@Override
	public void setRequestId(String requestId) {
		// do nothing
	}

	public AuthError getReason() {
		return reason;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public UserType getUserType() {
		return userType;
	}

	@Override
	public String serialize() {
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

	/**
	 * 是否需要服务器数据重置
	 */
	private boolean needReset = false;

	/**
	 * session id
	 */
	private String sessionId;

	private String serverInfo;

	/**
	 * 是否需要服务器数据重置
	 */
	public boolean isNeedReset() {
		return needReset;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the serverInfo
	 */
	public String getServerInfo() {
		return serverInfo;
	}
}
