package com.soldarex.mihua.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbevik.ssms.R;

/**
 * Invitations and ordinary phone calls for contacts that are not app users.
 */
public class InviteUtils {

	/**
	 * Opens the SMS composer to the number with the invitation text filled in.
	 */
	public static void inviteBySms(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", context.getString(R.string.invite_by_social));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void invite(Context context, String number) {
		inviteBySms(context, number);
	}

	public static void sendInviteSms(Context context, String number) {
		inviteBySms(context, number);
	}

	public static void sendInvitation(Context context, String number) {
		inviteBySms(context, number);
	}

	/**
	 * Offers the invitation text to any app that can share text.
	 */
	public static void inviteBySocial(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_by_social));
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * Opens the system dialer with the number, for an ordinary phone call.
	 */
	public static void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
