package com.soldarex.changliao.phone.api;

import android.net.Uri;

/**
 * Names shared by the SIP service, its provider and the screens.
 */
public final class SipManager {

	public static final String AUTHORITY = "com.soldarex.mixintong.db";

	public static final String CALLLOGS_TABLE_NAME = "calllogs";
	public static final Uri CALLLOG_URI = Uri.parse("content://" + AUTHORITY + "/" + CALLLOGS_TABLE_NAME);

	public static final String ACTION_SIP_CALL_UI = "com.soldarex.mixintong.phone.action.INCALL";
	public static final String ACTION_SIP_CALL_CHANGED = "com.soldarex.mixintong.phone.service.CALL_CHANGED";
	public static final String ACTION_SIP_MEDIA_CHANGED = "com.soldarex.mixintong.phone.service.MEDIA_CHANGED";
	public static final String ACTION_SIP_MESSAGE_RECEIVED = "com.soldarex.mixintong.phone.service.MESSAGE_RECEIVED";

	public static final String EXTRA_CALL_INFO = "call_info";
	public static final String EXTRA_MESSAGE_BODY = "body";

	private SipManager() {
	}
}
