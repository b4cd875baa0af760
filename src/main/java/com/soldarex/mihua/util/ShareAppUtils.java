package com.soldarex.mihua.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Shares text to WeChat through its share screens. Each method returns false when WeChat is not
 * installed.
 */
public class ShareAppUtils {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static boolean isWeChatInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean share(Context context, String activity, String text) {
		if (!isWeChatInstalled(context)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(WECHAT_PACKAGE, activity));
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (android.content.ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sends the text to a WeChat chat.
	 */
	public static boolean shareToWeChat(Context context, String text) {
		return share(context, "com.tencent.mm.ui.tools.ShareImgUI", text);
	}

	/**
	 * Posts the text to the WeChat timeline.
	 */
	public static boolean shareToWeChatTimeline(Context context, String text) {
		return share(context, "com.tencent.mm.ui.tools.ShareToTimeLineUI", text);
	}

	/**
	 * True when WeChat is installed; the text is then shared to a WeChat chat.
	 */
	public static boolean isAppInstalled(Context context, String text) {
		return shareToWeChat(context, text);
	}
}
