/*
 * Static helpers for notification text and per-user alert preferences. Notification text comes
 * from the password entry for an id, and a per-contact notify text can replace it. Ringtone and
 * vibration settings live in one private SharedPreferences file, under keys ending with the
 * current account's user id, so each account keeps its own values. The class also decides whether
 * an address may alert, and cancels the notification for the current password id.
 */
package com.renbevik.ssms.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.soldarex.mihua.contact.PersonalizedContact;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.utils.StringUtils;

public class MessageSettings {

	/**
	 * 获取消息通知标题
	 */
	public static String getNotificationText(int passwordId) {
		// Falls back to the fixed default text when the entry has no name.
		String ret = PasswordEntry.getNameById(passwordId);
		if (StringUtils.isEmpty(ret)) {
			ret = "您有一条新密信";
		}
		return ret;
	}

	/**
	 * 获取消息通知内容
	 */
	public static String getNotificationSummary(int passwordId, String address) {
		String name = PasswordEntry.getNameById(passwordId);
		PersonalizedContact pContact = PersonalizedContact.find(SMMSManager.instance.getAccountStore().getUserId(), address);
		// A contact's own notify text replaces the password entry's name when it is present and
		// non-empty.
		if (!(pContact == null || StringUtils.isEmpty(pContact.getMessageNotifyContent()))) {
			name = pContact.getMessageNotifyContent();
		}

		// ret is used only when name is empty. It is the entry's extra text followed by a space
		// and the default text, or the default text alone; for example, extra "A" gives "A " plus
		// the default.
		String ret = PasswordEntry.getExtraById(passwordId);
		if (!StringUtils.isEmpty(ret)) {
			ret = ret + " " + "您有一条新密信";
		} else {
			ret = "您有一条新密信";
		}
		
		// A non-empty name, from either the contact or the password entry, always wins over ret.
		return !StringUtils.isEmpty(name) ? name : ret;
	}

	public static void cancelNotification(Context mContext) {
		NotificationManager notiMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the password id plus 2000, so password 5 uses id 2005; the code
		// that posts these notifications must use the same offset.
		notiMgr.cancel(PasswordManager.getCurrentPasswordId()
				+ 2000);
	}

	public static void setPhoneRingtone(String t) {
		// commit writes synchronously, so the caller waits until the value is stored.
		SharedPreferences.Editor editor = SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit();
		editor.putString("settings_phone_ringtone_" + SMMSManager.instance.getAccountStore().getUserId(), t);
		editor.commit();
	}

	public static void setVibrate(boolean v) {
		SharedPreferences.Editor editor = SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit();
		editor.putBoolean("settings_vibrate_" + SMMSManager.instance.getAccountStore().getUserId(), v);
		editor.commit();
	}

	public static boolean isVibrate() {
		// Returns true when this user has never set the value.
		return SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getBoolean("settings_vibrate_" + SMMSManager.instance.getAccountStore().getUserId(), true);
	}

	public static boolean isMessageAllowed(String address, boolean isGroup) {
		// isGroup picks which single check applies: a non-group address alerts only when a stored
		// contact exists, and a group only when its notice switch is on.
		boolean ret = !isGroup && ContactDao.isExists(address);
		ret = ret || isGroup && GroupInfo.isMsgNoticeOn(address);
		return ret;
	}

	public static void setMessageNotice(int passwordId, String msgNotice) {
		PasswordEntry.updatePushText(passwordId, msgNotice);
	}

	public static void setMessageRingtone(String t) {
		SharedPreferences.Editor editor = SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit();
		editor.putString("settings_message_ringtone_" + SMMSManager.instance.getAccountStore().getUserId(), t);
		editor.commit();
	}

	public static void setPhoneVibrate(boolean v) {
		SharedPreferences.Editor editor = SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit();
		editor.putBoolean("settings_phone_vibrate_" + SMMSManager.instance.getAccountStore().getUserId(), v);
		editor.commit();
	}

	public static boolean isPhoneVibrate() {
		return SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getBoolean("settings_phone_vibrate_" + SMMSManager.instance.getAccountStore().getUserId(), true);
	}

	public static String getPhoneRingtone() {
		// Returns an empty string when no ringtone has been chosen for this user.
		return SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getString("settings_phone_ringtone_" + SMMSManager.instance.getAccountStore().getUserId(), "");
	}

	public static String getMessageRingtone() {
		return SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getString("settings_message_ringtone_" + SMMSManager.instance.getAccountStore().getUserId(), "");
	}
}
