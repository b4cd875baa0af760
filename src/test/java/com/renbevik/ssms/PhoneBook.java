package com.renbevik.ssms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** Test helper: the phone's own address book (Robolectric has no com.android.contacts provider). Holds contacts
 *  in an in-memory database and answers the contacts, data/phones (with its filter) and data/emails tables. */
public final class PhoneBook extends ContentProvider {
	private static SQLiteDatabase db;

	/** Registers the provider holding the given contacts (name, number, ...): one contact per pair. */
	public static void install(String... nameNumber) {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)");
		String cols = "d._id AS _id, contact_id, display_name, photo_id, data1, data2, data1 AS number, data2 AS type, "
				+ "display_name AS name FROM data d JOIN contacts c ON c._id = d.contact_id";
		db.execSQL("CREATE VIEW phones AS SELECT " + cols + " WHERE mimetype = 'phone'");
		db.execSQL("CREATE VIEW emails AS SELECT " + cols + " WHERE mimetype = 'email'");
		for (int i = 0; i < nameNumber.length; i += 2) {
			add(nameNumber[i], nameNumber[i + 1], null);
		}
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
	}

	/** Adds a contact with a mobile number and, when given, a home e-mail. */
	public static void add(String name, String number, String email) {
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		long id = db.insert("contacts", null, c);
		db.execSQL("INSERT INTO data (contact_id, mimetype, data1, data2) VALUES (?, 'phone', ?, 2)", new Object[] { id, number });
		if (email != null) {
			db.execSQL("INSERT INTO data (contact_id, mimetype, data1, data2) VALUES (?, 'email', ?, 2)", new Object[] { id, email });
		}
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		java.util.List<String> seg = uri.getPathSegments();
		String table = seg.get(0).equals("contacts") ? "contacts" : seg.get(1).equals("emails") ? "emails" : "phones";
		if (seg.size() > 3 && seg.get(2).equals("filter")) {
			// data/phones/filter/<number>: the rows whose number ends as the given one does
			String number = seg.get(3);
			String[] filterArgs = new String[(args == null ? 0 : args.length) + 1];
			if (args != null) {
				System.arraycopy(args, 0, filterArgs, 0, args.length);
			}
			filterArgs[filterArgs.length - 1] = "%" + number.substring(Math.max(0, number.length() - 8));
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "replace(replace(number, ' ', ''), '-', '') LIKE ?";
			args = filterArgs;
		}
		return db.query(table, projection, selection, args, null, null, order);
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
