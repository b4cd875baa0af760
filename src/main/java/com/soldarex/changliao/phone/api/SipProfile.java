package com.soldarex.changliao.phone.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One SIP account, a row of the accounts table.
 */
public class SipProfile {

	public static final String ACCOUNTS_TABLE_NAME = "accounts";
	public static final String ACCOUNTS_STATUS_TABLE_NAME = "accounts_status";

	public static final Uri ACCOUNT_URI = Uri.parse("content://" + SipManager.AUTHORITY + "/"
			+ ACCOUNTS_TABLE_NAME);
	public static final Uri ACCOUNT_ID_URI_BASE = Uri.parse("content://" + SipManager.AUTHORITY + "/"
			+ ACCOUNTS_TABLE_NAME + "/");
	public static final Uri ACCOUNT_STATUS_ID_URI_BASE = Uri.parse("content://" + SipManager.AUTHORITY + "/"
			+ ACCOUNTS_STATUS_TABLE_NAME + "/");

	public static final long INVALID_ID = -1;

	public long id = INVALID_ID;
	public boolean active = true;
	public String display_name = "";
	public String acc_id;
	public String reg_uri;
	public String realm;
	public String username;
	public String data;
	public String scheme;
	public String[] proxies;
	public int datatype = 0;
	public int transport = 0;
	public int reg_timeout = 900;
	public boolean mwi_enabled = true;

	public SipProfile() {
	}

	/**
	 * Reads the columns present in the cursor's current row.
	 */
	public SipProfile(Cursor c) {
		int i = c.getColumnIndex("id");
		if (i >= 0) {
			id = c.getLong(i);
		}
		i = c.getColumnIndex("active");
		if (i >= 0) {
			active = c.getInt(i) != 0;
		}
		display_name = getString(c, "display_name", display_name);
		acc_id = getString(c, "acc_id", acc_id);
		reg_uri = getString(c, "reg_uri", reg_uri);
		realm = getString(c, "realm", realm);
		username = getString(c, "username", username);
		data = getString(c, "data", data);
		scheme = getString(c, "scheme", scheme);
		String proxy = getString(c, "proxy", null);
		if (!TextUtils.isEmpty(proxy)) {
			proxies = TextUtils.split(proxy, "\\|");
		}
		i = c.getColumnIndex("datatype");
		if (i >= 0) {
			datatype = c.getInt(i);
		}
		i = c.getColumnIndex("transport");
		if (i >= 0) {
			transport = c.getInt(i);
		}
		i = c.getColumnIndex("reg_timeout");
		if (i >= 0) {
			reg_timeout = c.getInt(i);
		}
		i = c.getColumnIndex("mwi_enabled");
		if (i >= 0) {
			mwi_enabled = c.getInt(i) != 0;
		}
	}

	private static String getString(Cursor c, String column, String defaultValue) {
		int i = c.getColumnIndex(column);
		if (i >= 0 && !c.isNull(i)) {
			return c.getString(i);
		}
		return defaultValue;
	}

	/**
	 * The values to write to the accounts table; the id is left out unless set.
	 */
	public ContentValues getDbContentValues() {
		ContentValues args = new ContentValues();
		if (id != INVALID_ID) {
			args.put("id", id);
		}
		args.put("active", active ? 1 : 0);
		args.put("display_name", display_name);
		args.put("acc_id", acc_id);
		args.put("reg_uri", reg_uri);
		args.put("realm", realm);
		args.put("username", username);
		args.put("data", data);
		args.put("scheme", scheme);
		args.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
		args.put("datatype", datatype);
		args.put("transport", transport);
		args.put("reg_timeout", reg_timeout);
		args.put("mwi_enabled", mwi_enabled ? 1 : 0);
		return args;
	}

	/**
	 * All accounts, or only the active ones, in id order. Empty when there are none or the
	 * provider is not reachable.
	 */
	public static ArrayList<SipProfile> getAllProfiles(Context ctxt, boolean onlyActive) {
		ArrayList<SipProfile> result = new ArrayList<SipProfile>();
		String selection = onlyActive ? "active=?" : null;
		String[] selectionArgs = onlyActive ? new String[] { "1" } : null;
		Cursor c = ctxt.getContentResolver().query(ACCOUNT_URI, null, selection, selectionArgs, "id asc");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					result.add(new SipProfile(c));
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * The account whose username is the given one, or null.
	 */
	public static SipProfile getCurrentProfile(Context ctxt, String username) {
		SipProfile result = null;
		if (username == null) {
			return null;
		}
		Cursor c = ctxt.getContentResolver().query(ACCOUNT_URI, null, "username=?",
				new String[] { username }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = new SipProfile(c);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}
}
