package com.renbevik.b;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renbevik.c.PinyinConverter;
import com.renbevik.c.PinyinToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the phone's contacts (one row per phone number from the contacts provider) and groups
 * the rows into contacts with their numbers. The cursor of the last load stays open until the
 * caller closes it.
 */
public class ContactSource {

	private static final String[] PROJECTION = {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.TYPE,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID };

	private static ContactSource instance;

	private Cursor cursor;
	private ContactCollection contacts = new ContactCollection();

	public static synchronized ContactSource getInstance() {
		if (instance == null) {
			instance = new ContactSource();
		}
		return instance;
	}

	/** Queries all phone numbers, ordered by contact, and builds a new ContactCollection. */
	public synchronized void load(ContentResolver resolver) {
		ContactCollection loaded = new ContactCollection();
		Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
				null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		if (c != null) {
			HashMap<String, EntranceHandler> byId = new HashMap<String, EntranceHandler>();
			while (c.moveToNext()) {
				String id = c.getString(0);
				EntranceHandler contact = byId.get(id);
				if (contact == null) {
					contact = new EntranceHandler(id, c.getString(1), c.isNull(4) ? 0 : c.getInt(4));
					contact.setSearchKey(initials(contact.getName()));
					byId.put(id, contact);
					loaded.add(contact);
				}
				String number = c.getString(2);
				if (number != null) {
					contact.addNumber(new SubscriberEntry(number, String.valueOf(c.getInt(3))));
				}
			}
		}
		cursor = c;
		contacts = loaded;
	}

	public ContactCollection getContacts() {
		return contacts;
	}

	/** The cursor of the last load; the caller closes it. */
	public Cursor getCursor() {
		return cursor;
	}

	/** Upper-case first letter of each pinyin token of the name ("张三" gives "ZS"). */
	private static String initials(String name) {
		StringBuilder sb = new StringBuilder();
		for (PinyinToken pt : (ArrayList<PinyinToken>) PinyinConverter.getInstance().convert(name)) {
			if (pt.pinyin != null && pt.pinyin.length() > 0) {
				sb.append(Character.toUpperCase(pt.pinyin.charAt(0)));
			}
		}
		return sb.toString();
	}
}
