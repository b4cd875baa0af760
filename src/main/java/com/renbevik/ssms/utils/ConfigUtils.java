/*
 * Looks up per-contact notification settings for a phone number under the current account's user
 * id. It falls back to the global MessageSettings value when PersonalizedContact.find returns no
 * contact. The three getters cover the phone ringtone, a boolean from isVibrate or the contact's
 * getPhoneVerbose, and the message ringtone.
 */
package com.renbevik.ssms.utils;

import com.soldarex.mihua.contact.PersonalizedContact;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageSettings;

public class ConfigUtils {
	public static String getStringValue(String phoneNumber) {
		String result = MessageSettings.getPhoneRingtone();
		PersonalizedContact contact = PersonalizedContact.find(
				SMMSManager.instance.getAccountStore().getUserId(), phoneNumber);
		// Once a contact is found, its value wins even if it is null or empty; the global default
		// is kept only when find returns null.
		if (contact != null) {
			result = contact.getPhoneRingtone();
		}
		return result;
	}

	public static boolean getBooleanValue(String phoneNumber) {
		boolean result = MessageSettings.isVibrate();
		PersonalizedContact contact = PersonalizedContact.find(
				SMMSManager.instance.getAccountStore().getUserId(), phoneNumber);
		if (contact != null) {
			result = contact.getPhoneVerbose();
		}
		return result;
	}

	public static String getTextValue(String phoneNumber) {
		String result = MessageSettings.getMessageRingtone();
		PersonalizedContact contact = PersonalizedContact.find(
				SMMSManager.instance.getAccountStore().getUserId(), phoneNumber);
		if (contact != null) {
			result = contact.getMessageRingtone();
		}
		return result;
	}
}
