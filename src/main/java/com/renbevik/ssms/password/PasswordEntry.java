/*
 * Stores lock passwords in the smmspassword table, one row per password, tagged in belong_to with
 * the current account name. Passwords are encrypted with EncryptUtils AES before every write and
 * decrypted after every read. Each static method runs a single query, update or insert on
 * DatabaseManager's shared database, keyed on notify_id and sometimes also on belong_to. Instances
 * hold one decrypted row for listing. The preference migration turns old indexed "password"
 * entries into rows, then remaps conversations and favourites from the old index to the new row
 * id.
 */
package com.renbevik.ssms.password;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PasswordEntry {

	private boolean boxed;
	private long canBack;
	private String password;
	private String pushText;
	private PasswordType type;

	/**
	 * Maps the raw column ints: type 0 becomes DEFAULT and any other value SPECIAL, while boxed is
	 * true only for exactly 1.
	 */
	public PasswordEntry(String password, String pushText, int type,
			long canBack, int boxed) {
		this(password, pushText, type == 0 ? PasswordType.DEFAULT
				: PasswordType.SPECIAL, canBack, boxed == 1);
	}

	public PasswordEntry(String password, String pushText, PasswordType type,
			long canBack, boolean boxed) {

		// The caller passes the stored ciphertext, so getPassword returns plain text.
		this.password = EncryptUtils.getInstance().decryptAes(password);
		this.pushText = pushText;
		this.type = type;
		this.canBack = canBack;
		this.boxed = boxed;
	}

	/**
	 * Matches on notify_id alone, so rows of any account can be removed; returns the number
	 * deleted.
	 */
	public static int deleteById(int id) {
		String[] temp = { Integer.toString(id) };
		int count = DatabaseManager.INSTANCE.getDatabase().delete(
				"smmspassword", "notify_id=? ", temp);

		return count;
	}

	public static int updateNameById(int id, String ename) {
		String[] temp = { Integer.toString(id) };
		ContentValues values = new ContentValues();
		values.put("name", ename);
		int count = DatabaseManager.INSTANCE.getDatabase().update(
				"smmspassword", values, "notify_id=?", temp);
		return count;
	}

	/**
	 * The plain password is encrypted before the equality match, so it only finds rows whose
	 * stored ciphertext equals this encryption. Returns the int at column index 3 of the last
	 * matching row, or -1 when none match.
	 */
	public static int findIdByPassword(String password) {
		int id = -1;
		String[] temp = { getBelongTo(), EncryptUtils.getInstance().encryptAes(password) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "belong_to=? AND password=?", temp, null,
				null, null);
		if (cursor != null) {
			// On an empty cursor moveToFirst leaves it past the end, so the loop is skipped and
			// the default stays.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				id = cursor.getInt(3);
				cursor.moveToNext();
			}
			cursor.close();
			return id;
		}

		return id;
	}

	/**
	 * Targets the row found by findDefaultPasswordId and returns that id, -1 when the account has
	 * no DEFAULT row.
	 */
	public static int updateDefaultPassword(String password, int box,
			int canBack) {
		int id = findDefaultPasswordId();
		String[] temp = { Integer.toString(id) };
		ContentValues values = new ContentValues();
		values.put("password", EncryptUtils.getInstance().encryptAes(password));
		values.put("can_back", Integer.valueOf(box));
		values.put("box_type", Integer.valueOf(canBack));
		DatabaseManager.INSTANCE.getDatabase().update("smmspassword", values,
				"notify_id=?", temp);
		return id;
	}

	/**
	 * An empty password keeps the stored one, and box below 0 keeps can_back, but box_type is
	 * always written. Returns the id argument, not the number of rows changed.
	 */
	public static long updatePasswordAndFlags(int id, String password,
			int box, int canBack) {
		String[] temp = { getBelongTo(), Integer.toString(id) };
		ContentValues values = new ContentValues();
		if (!StringUtils.isEmpty(password))
			values.put("password", EncryptUtils.getInstance().encryptAes(password));
		if (box > -1)
			values.put("can_back", Integer.valueOf(box));
		values.put("box_type", Integer.valueOf(canBack));
		DatabaseManager.INSTANCE.getDatabase().update("smmspassword", values,
				"belong_to=? AND notify_id=?", temp);
		return id;
	}

	/**
	 * Returns SQLiteDatabase.insert's new row id, or -1 if the insert fails.
	 */
	public static long insertPassword(int box, String password,
			PasswordType type, int canBack) {
		ContentValues values = new ContentValues();
		values.put("password", EncryptUtils.getInstance().encryptAes(password));
		values.put("belong_to", getBelongTo());
		values.put("type", Integer.valueOf(type.ordinal()));
		values.put("can_back", Integer.valueOf(box));
		values.put("box_type", Integer.valueOf(canBack));
		return DatabaseManager.INSTANCE.getDatabase().insert("smmspassword",
				"password", values);
	}

	/**
	 * Returns false without touching anything when no account name is set; otherwise returns true
	 * whatever was copied.
	 */
	public static boolean migrateFromPreferences(SQLiteDatabase db) {
		String account = getBelongTo();
		if (StringUtils.isEmpty(account)) {
			return false;
		}

		HashMap records = new HashMap();
		// password_count is the highest index, and indices start at 1.
		int passwordCount = SSMSApplication.instance.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getInt("password_count", 0);
		for (int count = 1; count <= passwordCount; count++) {
			SharedPreferences pref = SSMSApplication.instance
					.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);

			String strValue = EncryptUtils.getInstance().decryptAes(pref.getString(
					"password" + count, ""));
			// Indices whose decrypted value is empty are skipped and leave gaps.
			if (!StringUtils.isEmpty(strValue)) {
				records.put(Integer.valueOf(count), strValue);
			}
		}

		// HashMap iteration is not ordered by index, so rows may be inserted in any index order.
		for (Iterator iterator = records.keySet().iterator(); iterator
				.hasNext();) {
			int id = ((Integer) iterator.next()).intValue();
			String password = (String) records.get(Integer.valueOf(id));
			ContentValues values = new ContentValues();
			// the first character holds the can_back flag
			values.put("password", EncryptUtils.getInstance().encryptAes(password.substring(1)));

			values.put("belong_to", account);
			// Old index 1 becomes the DEFAULT row and every other index a SPECIAL one.
			values.put("type",
					Integer.valueOf(id == 1 ? PasswordType.DEFAULT.ordinal()
							: PasswordType.SPECIAL.ordinal()));
			// The first character must be a digit, otherwise parseInt throws; "1abc" gives
			// can_back 1 and password "abc".
			values.put("can_back", Integer.valueOf(Integer.parseInt(password
					.substring(0, 1))));

			long value = db.insert("smmspassword", "password", values);
			// Moves conversations and favourites tagged with the old index over to the new row id.
			ConversationStore.updateHiddenState(db, id, (int) value, account);
			Favourites.updateHidden(db, id, (int) value);
		}

		return true;
	}

	public static int updatePushText(int id, String pushText) {
		String[] temp = { Integer.toString(id) };
		ContentValues values = new ContentValues();
		values.put("push_text", pushText);
		int count = DatabaseManager.INSTANCE.getDatabase().update(
				"smmspassword", values, "notify_id=?", temp);

		return count;
	}

	/**
	 * Returns the decrypted column 0 of the last row matching account and id, or "" when none
	 * match.
	 */
	public static String getPasswordTextById(int id) {
		String password = "";
		String[] temp = { getBelongTo(),
				Integer.toString(id) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "belong_to=? AND notify_id=?", temp,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				password = EncryptUtils.getInstance().decryptAes(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
			return password;
		}
		return password;
	}

	/**
	 * Looks up the current account's DEFAULT row, returning the int at column index 3 or -1.
	 */
	public static int findDefaultPasswordId() {
		int id = -1;
		String[] temp = { getBelongTo(),
				Integer.toString(PasswordType.DEFAULT.ordinal()) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "belong_to=? AND type=?", temp, null,
				null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				id = cursor.getInt(3);
				cursor.moveToNext();
			}
			cursor.close();
			return id;
		}
		return id;
	}

	public static PasswordType getTypeById(int id) {
		PasswordType type = PasswordType.DEFAULT;
		String[] temp = { getBelongTo(),
				Integer.toString(id) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "belong_to=? AND notify_id=?", temp,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Column 2 holds the type ordinal; a value other than 0 or 1 throws
				// ArrayIndexOutOfBoundsException.
				type = PasswordType.values()[cursor.getInt(2)];
				cursor.moveToNext();
			}
			cursor.close();
			return type;
		}
		return type;
	}

	public static int getCanBackById(int id) {
		int flag = 0;
		String[] temp = { getBelongTo(),
				Integer.toString(id) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "belong_to=? AND notify_id=?", temp,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Reads column index 7 of the row, 0 when nothing matches.
				flag = cursor.getInt(7);
				cursor.moveToNext();
			}
			cursor.close();
			return flag;
		}
		return flag;
	}

	public static ArrayList getAllEntries() {
		ArrayList entries = new ArrayList();
		String[] temp = { getBelongTo() };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "belong_to=?", temp, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Columns 0 to 4 are passed in order as password, push text, type, canBack and
				// boxed.
				PasswordEntry entry = new PasswordEntry(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
				// Rows with an empty decrypted password, such as the placeholder DEFAULT row
				// created with "", are left out.
				if (!StringUtils.isEmpty(entry.getPassword())) {
					entries.add(entry);
				}
				cursor.moveToNext();
			}
			cursor.close();
			return entries;
		}
		return entries;
	}

	/**
	 * Counts only rows with a non-empty password, because it reuses getAllEntries.
	 */
	public static int countEntries() {
		return getAllEntries().size();
	}

	/**
	 * Not filtered by account; returns column 5 of the last match, or "".
	 */
	public static String getNameById(int id) {
		String name = "";
		String[] temp = { Integer.toString(id) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "notify_id=?", temp, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				name = cursor.getString(5);
				cursor.moveToNext();
			}
			cursor.close();
			return name;
		}
		return name;
	}

	/**
	 * Every account-scoped query and insert uses this value for belong_to.
	 */
	private static String getBelongTo() {
		return AccountManager.getAccountName();
	}

	/**
	 * Like getNameById, but returns column 6.
	 */
	public static String getExtraById(int id) {
		String extra = "";
		String[] temp = { Integer.toString(id) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"smmspassword", null, "notify_id=?", temp, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				extra = cursor.getString(6);
				cursor.moveToNext();
			}
			cursor.close();
			return extra;
		}
		return extra;
	}

	public String getPassword() {
		return this.password;
	}

	public boolean isBoxed() {
		return this.boxed;
	}
}
