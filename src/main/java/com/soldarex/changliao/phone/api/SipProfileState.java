package com.soldarex.changliao.phone.api;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Registration state of one account, a row of accounts_status. The SIP service writes it and
 * AccountUtils reads it.
 */
public class SipProfileState {

	public static final String ACCOUNT_ID = "id";
	public static final String ACTIVE = "active";
	public static final String ADDED_STATUS = "added_status";
	public static final String PJSUA_ID = "pjsua_id";
	public static final String REG_URI = "reg_uri";
	public static final String STATUS_CODE = "status_code";
	public static final String STATUS_TEXT = "status_text";
	public static final String EXPIRES = "expires";

	/**
	 * Columns of an accounts_status cursor, in this order.
	 */
	public static final String[] FULL_PROJECTION = new String[] { ACCOUNT_ID, ACTIVE, ADDED_STATUS,
			PJSUA_ID, REG_URI, STATUS_CODE, STATUS_TEXT, EXPIRES };

	private boolean active;
	private int addedStatus = -1;
	private int pjsuaId = -1;
	private String regUri = "";
	private int statusCode = -1;
	private String statusText = "";
	private int expires;

	public SipProfileState(Cursor c) {
		ContentValues args = new ContentValues();
		for (int i = 0; i < c.getColumnCount(); i++) {
			if (!c.isNull(i)) {
				args.put(c.getColumnName(i), c.getString(i));
			}
		}
		if (args.containsKey(ACTIVE)) {
			active = args.getAsInteger(ACTIVE) != 0;
		}
		if (args.containsKey(ADDED_STATUS)) {
			addedStatus = args.getAsInteger(ADDED_STATUS);
		}
		if (args.containsKey(PJSUA_ID)) {
			pjsuaId = args.getAsInteger(PJSUA_ID);
		}
		if (args.containsKey(REG_URI)) {
			regUri = args.getAsString(REG_URI);
		}
		if (args.containsKey(STATUS_CODE)) {
			statusCode = args.getAsInteger(STATUS_CODE);
		}
		if (args.containsKey(STATUS_TEXT)) {
			statusText = args.getAsString(STATUS_TEXT);
		}
		if (args.containsKey(EXPIRES)) {
			expires = args.getAsInteger(EXPIRES);
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Result of adding the account to the stack: 0 on success, negative before or on failure.
	 */
	public int getAddedStatus() {
		return addedStatus;
	}

	/**
	 * True once the stack has given the account an id.
	 */
	public boolean isAddedToStack() {
		return pjsuaId != -1;
	}

	public String getRegUri() {
		return regUri;
	}

	public int getPjsuaId() {
		return pjsuaId;
	}

	public String getStatusText() {
		return statusText;
	}

	/**
	 * SIP status code of the last registration, -1 when not set.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public int getExpires() {
		return expires;
	}
}
