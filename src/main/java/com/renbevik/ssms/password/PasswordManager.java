/*
 * Tracks the id of the password row that is currently unlocked and passes the UI's password
 * operations through to PasswordEntry. The id is loaded at class initialisation, creating an empty
 * DEFAULT row for a signed-in user who has none, and it also serves as the hidden flag for new
 * conversations and favourites. Registered Handlers receive message codes, such as 17 when a new
 * password is already in use. migratePasswordCount must run before migratePasswords, because it
 * writes the password_count that migratePasswords reads; the copied entries are later read by
 * PasswordEntry.migrateFromPreferences.
 */
package com.renbevik.ssms.password;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.ui.figureplate.EnterFigurePlate;
import com.renbevik.ssms.ui.gesture.GestureEnterActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class PasswordManager {
	/**
	 * Initialised by a database lookup that may insert a row the first time the class is used.
	 */
	private static int currentPasswordId = loadCurrentPasswordId();
	private static String pendingPassword = "";
	/**
	 * notifyHandlers sends each registered Handler an empty message carrying the command code.
	 */
	static ArrayList handlers = new ArrayList();
	static Object lock = new Object();

	private static String passwordModeKey = "sp_enter_passwd_mode";
	/**
	 * Values for savePasswordMode and getPasswordMode; figure mode is the default.
	 */
	public static int figureMode = 0;
	public static int gestureMode = 1;

	private static void notifyHandlers(int cmd) {
		Iterator itr = handlers.iterator();
		while (itr.hasNext())
			((Handler) itr.next()).sendEmptyMessage(cmd);
	}

	public static int getPasswordCount() {
		return PasswordEntry.countEntries();
	}

	/**
	 * Returns the new or reused row id, or -1 after telling handlers the password is taken.
	 */
	public static int addPassword(String password, int box, int canBack) {
		int id = -1;
		// the password is already in use
		if (-1 != findPasswordId(password))
			notifyHandlers(17);
		else
			id = savePassword(password, box, canBack);

		return id;
	}

	public static Intent createUnlockIntent(Context context) {
		Intent intent = new Intent();
		if (getPasswordMode() == gestureMode)
			intent.setClass(context, GestureEnterActivity.class);
		else
			intent.setClass(context, EnterFigurePlate.class);

		return intent;
	}

	public static void setCurrentPasswordId(int id) {
		synchronized (lock) {
			currentPasswordId = id;
		}
	}

	/**
	 * updatePasswordAndFlags returns the id, so this is true for any positive id.
	 */
	public static boolean updatePassword(int id, int box, String password,
			int canBack) {
		long count = PasswordEntry.updatePasswordAndFlags(id, password, box,
				canBack);
		return count > 0;
	}

	public static boolean updateCurrentPassword(int box, String password,
			int canBack) {
		return updatePassword(currentPasswordId, box, password, canBack);
	}

	/**
	 * Compares with the decrypted stored text; a null argument throws.
	 */
	public static boolean checkPassword(String password) {
		String p = PasswordEntry.getPasswordTextById(currentPasswordId);
		if (password.equals(p))
			return true;

		return false;
	}

	public static int getCurrentPasswordId() {
		synchronized (lock) {
			return currentPasswordId;
		}
	}

	/** The hidden flag of new favourites: the current box id. */
	public static int getHiddenFlag() {
		return getCurrentPasswordId();
	}

	/** The hidden flag of a conversation a received message creates: the current box id. */
	public static int getReceivedState() {
		return getCurrentPasswordId();
	}

	/** The hidden flag of a conversation a sent message creates: the current box id. */
	public static int getSentState() {
		return getCurrentPasswordId();
	}

	/**
	 * The first real password is saved as DEFAULT. Since getPasswordCount ignores empty rows, it
	 * overwrites the empty placeholder row when one exists. Later passwords are inserted as
	 * SPECIAL.
	 */
	private static int savePassword(String password, int box, int canBack) {
		PasswordType type = PasswordType.DEFAULT;
		if (getPasswordCount() > 0) {
			type = PasswordType.SPECIAL;
		} else {
			int id = PasswordEntry.findDefaultPasswordId();
			if (id > 0)
				return PasswordEntry.updateDefaultPassword(password, box,
						canBack);
		}

		return (int) PasswordEntry.insertPassword(box, password, type, canBack);
	}

	/**
	 * Applies a pending value once, tagging it with the given id, then clears it so later calls do
	 * nothing.
	 */
	public static void savePendingPassword(int id) {
		if (!pendingPassword.equals("")) {
			ConversationStore.setHidden(pendingPassword, id);
			pendingPassword = "";
		}
	}

	public static void setPendingPassword(String pendingPassword) {
		PasswordManager.pendingPassword = pendingPassword;
	}

	public static int getCanBack() {
		return PasswordEntry.getCanBackById(currentPasswordId);
	}

	public static int findPasswordId(String password) {
		return PasswordEntry.findIdByPassword(password);
	}

	public static String getPasswordById(int id) {
		return PasswordEntry.getPasswordTextById(id);
	}

	/**
	 * Creates an empty DEFAULT row only when none exists and the account store has a non-empty
	 * user id; otherwise -1 can be returned.
	 */
	public static int loadCurrentPasswordId() {
		int id = PasswordEntry.findDefaultPasswordId();
		if ((id < 0)
				&& (!StringUtils.isEmpty(SMMSManager.instance.getAccountStore().getUserId()))) {
			Log.e("account:" + SMMSManager.instance.getAccountStore().getUserId());
			id = (int) PasswordEntry.insertPassword(0, "", PasswordType.DEFAULT,
					0);
		}
		return id;
	}

	public static boolean isUnusedPassword(String password) {
		ArrayList store = ConversationStore.listConversations(password);
		if (store.size() == 0) {
			return true;
		}

		return false;
	}

	public static void savePasswordMode(int mode) {
		SSMSApplication.instance
				.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit()
				.putInt(passwordModeKey, mode).commit();
	}

	/**
	 * When the DEFAULT id has changed, the row under the old id is deleted before the new id is
	 * adopted.
	 */
	public static void refreshCurrentPasswordId() {
		int tmp = loadCurrentPasswordId();
		if (currentPasswordId != tmp) {
			PasswordEntry.deleteById(currentPasswordId);
			currentPasswordId = tmp;
		}
	}

	/**
	 * Strips angle-bracket parts with the spaces around them and trims, so "  Ann <123> " becomes
	 * "Ann". The result is true when it has no conversations.
	 */
	public static boolean isPasswordAvailable(String address) {
		String pa = address.replaceAll("\\s*<.*?>\\s*", "");
		pa = pa.replaceFirst("^\\s*", "");
		pa = pa.replaceFirst("\\s*$", "");

		ArrayList ret = new ArrayList();
		ArrayList store = ConversationStore.listConversations(pa);
		if (store.size() == 0) {
			return true;
		}
		// Only the first listed conversation is compared with the current id.
		if (((ConversationStore) store.get(0)).getType() == currentPasswordId)
			return true;

		return false;
	}

	public static boolean isCurrentSpecial() {
		if (PasswordEntry.getTypeById(getCurrentPasswordId()) == PasswordType.SPECIAL) {
			return true;
		}
		return false;
	}

	public static ArrayList getPasswordEntries() {
		return PasswordEntry.getAllEntries();
	}

	public static int getPasswordMode() {
		// Falls back to figureMode when no mode was saved.
		return SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getInt(passwordModeKey, figureMode);
	}

	/**
	 * Re-encrypts each special_password_ entry in the default preferences in place, forcing the
	 * first character of entry 1 to "1".
	 */
	public static void reencryptSpecialPasswords() {
		SharedPreferences prfs = PreferenceManager
				.getDefaultSharedPreferences(SSMSApplication.instance);
		int passwordIndex = PreferenceManager
				.getDefaultSharedPreferences(SSMSApplication.instance)
				.getInt("special_count", 0);

		for (int count = 1; count <= passwordIndex; count++) {
			String enstr = prfs.getString("special_password_" + count, "");
			String pass;
			// Entry 1 must be at least one character long, or substring throws.
			if (count == 1) {
				String confistr = "1"
						+ enstr.substring(1, enstr.length());
				pass = confistr;
			} else {
				pass = enstr;
			}
			prfs.edit()
					.putString("special_password_" + count,
							EncryptUtils.getInstance().encryptAes(pass)).commit();
		}
	}

	public static void migratePasswordCount() {
		SharedPreferences prfs = PreferenceManager
				.getDefaultSharedPreferences(SSMSApplication.instance);
		int passwordCount = prfs.getInt("special_count", 0);
		SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit()
				.putInt("password_count", passwordCount).commit();
	}

	public static void migratePasswords() {
		SharedPreferences prfs = PreferenceManager
				.getDefaultSharedPreferences(SSMSApplication.instance);
		SharedPreferences pref = SSMSApplication.instance
				.getSharedPreferences("com.renbevik.ssms.prefes",
						Context.MODE_PRIVATE);

		int passwordIndex = pref.getInt("password_count", 0);
		// Relies on password_count having been written by migratePasswordCount.
		for (int count = 1; count <= passwordIndex; count++) {
			String enstr = prfs.getString("special_password_" + count, "");
			if (count == 1) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(SSMSApplication.instance)
						.edit();

				String dstr = enstr;
				if (dstr.length() > 0) {
					dstr = EncryptUtils.getInstance().decryptAes(dstr);
				}
				// Forces entry 1's leading flag character to "1", which migrateFromPreferences
				// later reads as can_back.
				String confistr = "1" + dstr.substring(1, dstr.length());
				String enstring = EncryptUtils.getInstance().encryptAes(confistr);

				editor.putString("special_password_" + count, enstring);
				editor.commit();
				// Re-reads the value just committed, so the copy below uses the rewritten entry 1.
				enstr = prfs.getString("special_password_" + count, "");
			}

			String dstr = enstr;
			if (dstr.length() > 0) {
				dstr = EncryptUtils.getInstance().decryptAes(dstr);
			}

			// Writes the entry re-encrypted into the app preferences as "password" plus the same
			// index.
			pref.edit()
					.putString("password" + count,
							EncryptUtils.getInstance().encryptAes(dstr)).commit();
		}
	}
}
