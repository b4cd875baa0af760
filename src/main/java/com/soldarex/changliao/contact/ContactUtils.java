/*
 * Static contact service over the Android contacts provider: it loads every contact, gives each an
 * initial and an uppercase pinyin sort key, normalizes its numbers, caches the sorted list and
 * builds an alphabet section index over it. It also resolves addresses to names through
 * ContactDao, with results memoized in namesCache, and loads contact photos through
 * ContactsContract or the legacy API depending on SDK level. Registered listeners on the shared
 * instance hear when the cache is rebuilt.
 */
package com.soldarex.changliao.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.soldarex.changliao.utils.StringUtils;
import com.renbevik.b.ContactCollection;
import com.renbevik.b.ContactSource;
import com.renbevik.b.EntranceHandler;
import com.renbevik.b.SubscriberEntry;
import com.renbevik.c.PinyinConverter;
import com.renbevik.c.PinyinToken;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * 
 * 功能描述：联系人服务
 * 
 */
@SuppressWarnings("deprecation")
public class ContactUtils {

	private static final Logger log = new Logger("ContactUtils", true);

	private static final String COLUMN_DISPLAY_NAME = "display_name";

	private static final String COLUMN_NUMBER;

	private static final Uri CONTENT_FILTER_URI;
	public static final Uri CONTENT_URI;
	public static final String PHONE_NUMBERS = "phone_numbers";

	private static final int PHONE_NUMBER_LENGTH = 11;
	/**
	 * Build.VERSION.SDK is the API level as a string; level 5 or above selects the
	 * ContactsContract URIs and photo lookups.
	 */
	private static final int SDK = Integer.parseInt(Build.VERSION.SDK);

	private static final boolean ECLAIR = ContactUtils.SDK >= 5;

	/**
	 * Maps a single address, or a whole semicolon-separated address string, to its resolved name;
	 * getAllContacts clears it so names are looked up again after a reload.
	 */
	private static Map namesCache;

	/**
	 * Single shared instance that owns the listener list.
	 */
	static final ContactUtils theInstance = new ContactUtils();

	static final ContactComparer mContactComparer = new ContactComparer(
			theInstance);

	/**
	 * Maps each initial to the first index in cachedAllContacts where that initial appears;
	 * mSections holds the same initials in sorted order.
	 */
	private static Map mAlphaIndexer = null;
	private static String[] mSections = null;
	// 包含所有联系人数据，已排序
	static ArrayList cachedAllContacts = null;

	/**
	 * Walking from the end means each initial's last put is its lowest index: with initials A, A,
	 * B at 0, 1, 2, the map ends as A→0, B→2 and the sections as [A, B]. Must run after
	 * cachedAllContacts is set and sorted; if it is null the exception is swallowed, leaving an
	 * empty index and the previous sections.
	 */
	static void BuildAlphaIndexer() {
		long startTime = System.currentTimeMillis();
		log.debug("LoadContacts start:" + startTime);
		mAlphaIndexer = new HashMap();
		try {
			for (int i = cachedAllContacts.size() - 1; i >= 0; --i) {
				final EntranceHandler entry = (EntranceHandler) cachedAllContacts
						.get(i);
				String theKey = StringUtils.getInitial(entry.getName());
				mAlphaIndexer.put(theKey, i);
			}

			ArrayList sectionList = new ArrayList(mAlphaIndexer.keySet());
			Collections.sort(sectionList);

			mSections = new String[sectionList.size()];
			sectionList.toArray(mSections);
		} catch (Exception e) {
		}
		long endTime = System.currentTimeMillis();
		log.debug("LoadContacts stop:" + endTime);
	}

	/**
	 * Runs on the caller's thread and does not notify listeners.
	 */
	public static void ReloadAllContactsSorted(Context context) {
		cachedAllContacts = getAllContacts(context);
		Collections.sort(cachedAllContacts, mContactComparer);
		BuildAlphaIndexer();
	}

	/**
	 * Reads every contact through ContactSource and annotates the returned list in place before
	 * handing it back unsorted.
	 */
	public static ArrayList getAllContacts(Context context) {
		// Cleared so names resolved before the reload are queried again.
		namesCache.clear();
		ContactSource ms = ContactSource.getInstance();
		ms.load(context.getContentResolver());
		ContactCollection cc = ms.getContacts();
		ms.getCursor().close();

		for (EntranceHandler contact : (ArrayList<EntranceHandler>) cc.getList()) {
			String alias = contact.getName();
			
			String initial = StringUtils.getInitial(alias) ;
			contact.setInitial(initial);
			
			StringBuffer pinyinBuffer = new StringBuffer();
			for (PinyinToken pt : (ArrayList<PinyinToken>) PinyinConverter.getInstance().convert(alias)) {
				pinyinBuffer.append(pt.pinyin.toUpperCase());
			}
			contact.setCompareName(initial + pinyinBuffer);
			contact.setPinyin(pinyinBuffer.toString());
			
			for (SubscriberEntry se : (ArrayList<SubscriberEntry>) contact.getNumbers()) {
				// Numbers are stored normalized, so later lookups such as getOneContact must
				// compare normalized forms.
				String number = normalizeNumber(se.getNumber());
				se.setNumber(number);
			}
		}

		return cc.getList();
	}

	/**
	 * Loads and notifies only on the first call; afterwards it returns the cached list, and later
	 * refreshes need onChange or ReloadAllContactsSorted.
	 */
	public static ArrayList getAllContactsSorted(Context context) {
		if (cachedAllContacts == null) {
			ReloadAllContactsSorted(context);
			theInstance.notificationAllListener();
		}
		return cachedAllContacts;
	}

	public static Map getAlphaIndexer() {
		return mAlphaIndexer;
	}

	public static ArrayList getCachedAllContacts() {
		return cachedAllContacts;
	}

	private static Bitmap getDefaultPhoto(Context context) {
		return BitmapFactory.decodeResource(context.getResources(),
				com.renbevik.ssms.R.drawable.contact_unknow);
	}

	/**
	 * Appends the address in angle brackets only when a name was found, e.g. Name<13800138000>; an
	 * unresolved address is returned alone.
	 */
	public static String getNameAndAddress(String address, Context context) {
		String display_name = ContactUtils.getNameByAddress(address, context);
		if (!display_name.equals(address)) {
			display_name = display_name + "<" + address + ">";
		}
		return display_name;
	}

	/**
	 * 
	 * 功能描述：名字, 找不到的化返回地址
	 */
	public static String getNameByAddress(String address, Context context) {
		if (namesCache.containsKey(address)) {
			return (String) namesCache.get(address);
		}
		if (address == null) {
			return "";
		} else if (normalizeNumber(address).length() == 0) {
			return "";
		}

		String name = address;
		// ContactDao is queried with the raw address, not the normalized one; only the first
		// match's name is used.
		List<ConversationItem> items = ContactDao.findListByNumber(address);
		if (items.size() > 0) {
			if (items.get(0).getName() != null)
				name = items.get(0).getName();
		}
		

		// Only resolved names are cached, so an unknown address is queried again on every call.
		if (!address.equals(name)) {
			namesCache.put(address, name);
		}
		
		return name;
	}

	/**
	 * 
	 * 功能描述：名字,找不到返回地址
	 */
	public static String getNamesAndAddresses(String addresses, Context context) {
		// Each part becomes Name<address> or the bare address, and parts are rejoined with
		// semicolons; e.g. "a;b" with only a known gives "Name<a>;b".
		String[] addr = addresses.split(";");
		String display_names = "";
		String display_name = "";
		for (int i = 0; i < addr.length; i++) {
			display_name = getNameAndAddress(addr[i], context);
			display_names = display_names + display_name + ";";
		}
		// 去掉最后一个分号
		display_names = display_names.replaceAll(";$", "");
		return display_names;
	}

	public static String getNamesByAddress(String addresses, Context context) {
		// Whole address strings share namesCache with single addresses and are cached even when
		// nothing resolved, so the stored result is reused until getAllContacts clears the cache.
		if (namesCache.containsKey(addresses)) {
			return (String) namesCache.get(addresses);
		}

		String display_names = "";
		String[] addr = addresses.split(";");
		for (int i = 0; i < addr.length; i++) {
			String display_name = getNameByAddress(addr[i], context);
			display_names = display_names + display_name + ";";
		}
		// 去掉最后一个分号
		display_names = display_names.replaceAll(";$", "");
		namesCache.put(addresses, display_names);
		return display_names;
	}

	/**
	 * 
	 * 功能描述：提供电话号码获取联系人
	 */
	public static EntranceHandler getOneContact(Context context, String number) {
		// Reloads every contact from the provider on each call, clearing namesCache, and returns
		// the first contact holding a number equal to the given one, or null.
		ArrayList cal = getAllContacts(context);

		for (int i = 0; i < cal.size(); i++) {
			final EntranceHandler entry = (EntranceHandler) cal.get(i);
			for (SubscriberEntry sub : (ArrayList<SubscriberEntry>) entry.getNumbers()) {
				// Stored numbers are normalized, so the argument must be normalized too for a
				// match.
				if (sub.getNumber().equals(number)) {
					return entry;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the PHOTO_ID of the first PhoneLookup match for the normalized address, or 0 when
	 * nothing matches.
	 */
	public static long getPhotoIdByAddress(String address, Context context) {
		address = normalizeNumber(address);

		ContentResolver mResolver = context.getContentResolver();
		log.debug(CONTENT_FILTER_URI.toString() + " " + address);

		long person = 0L;

		Cursor c = null;

		c = mResolver.query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(address)), null, null, null, null);
		if (c != null && c.moveToFirst()) {
			person = c.getLong(c.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
		}

		c.close();
		return person;

	}

	public static String[] getSections() {
		return mSections;
	}

	/**
	 * True when PhoneLookup returns any row for the number as given, without normalization.
	 */
	public static boolean isContactExist(String phoneNumber, Context context) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private static Bitmap loadContactPhoto(Context context, long contanctId,
			BitmapFactory.Options options) {
		Bitmap bm = null;
		Cursor mCursor = null;

		try {
			mCursor = context.getContentResolver().query(
					ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
							contanctId), new String[] { ContactsContract.Contacts.Photo.PHOTO }, null,
					null, null);

			if (mCursor.moveToFirst()) {
				if (!mCursor.isNull(0)) {
					byte[] data = mCursor.getBlob(0);
					bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		if (bm == null) {
			bm = getDefaultPhoto(context);
		}

		return bm;
	}

	/**
	 * Drops a leading +86, removes every non-digit and keeps only the last 11 digits; e.g. "+86
	 * 138-0013-8000" becomes 13800138000, and "008613800138000" keeps its last 11, 13800138000.
	 */
	public static String normalizeNumber(String str) {
		String srcNumber = str;
		srcNumber = srcNumber.replaceAll("^\\+86", "");
		srcNumber = srcNumber.replaceAll("[^\\d]", "");
		srcNumber = srcNumber.replaceAll("-", "");
		if (srcNumber.length() > PHONE_NUMBER_LENGTH) {
			return srcNumber.substring(srcNumber.length() - PHONE_NUMBER_LENGTH);
		}
		return srcNumber;
	}

	/**
	 * The reload runs on a new thread, so listeners are notified from that thread, not the
	 * caller's.
	 */
	public static void onChange(boolean selfChange, Context context) {
		log.debug("contact changed");
		(new Thread(new ContactReloadTask(context))).start();
	}

	public static void registerContactModificationListener(
			ContactsModificationListener listener) {
		theInstance.listeners.add(listener);
	}

	public static Bitmap retrieveContactPhoto(long contanctId, Context context) {
		return ECLAIR ? retrieveContactPhoto5(contanctId, context)
				: retrieveContactPhoto4(contanctId, context);
	}

	public static Bitmap retrieveContactPhoto(String str, Context context) {
		return ECLAIR ? retrieveContactPhoto5(str, context)
				: retrieveContactPhoto4(str, context);
	}

	/**
	 * -1 marks no contact and returns the default photo directly; otherwise
	 * People.loadContactPhoto falls back to the contact_unknow resource.
	 */
	private static Bitmap retrieveContactPhoto4(long contactId,
			Context context) {
		long l = contactId;
		if (l == -1L) {
			return getDefaultPhoto(context);
		} else {
			Bitmap bitmap = null;
			bitmap = Contacts.People
					.loadContactPhoto(
							context,
							ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
									contactId),
							com.renbevik.ssms.R.drawable.contact_unknow, null);
			return bitmap;

		}

	}

	/**
	 * Finds the person id of the first legacy phone match for the normalized number; -1 when none,
	 * which gives the default photo.
	 */
	private static Bitmap retrieveContactPhoto4(String number,
			Context context) {
		number = normalizeNumber(number);
		ContentResolver resolver = context
				.getContentResolver();
		Cursor cursor = resolver.query(
				Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
						Uri.encode(number)), null, null, null,
				null);
		long l = -1L;
		if (cursor != null && cursor.moveToFirst()) {
			l = cursor.getLong(cursor
					.getColumnIndex("person"));
		}
		if (cursor != null) {
			cursor.close();
		}
		Bitmap bitmap;
		if (l == -1L) {
			bitmap = getDefaultPhoto(context);
		} else {
			Uri uri = ContentUris.withAppendedId(
					Contacts.People.CONTENT_URI, l);
			bitmap = Contacts.People.loadContactPhoto(
					context, uri,
					com.renbevik.ssms.R.drawable.contact_unknow, null);

			if (bitmap == null) {
				bitmap = getDefaultPhoto(context);
			}

		}
		return bitmap;
	}

	private static Bitmap retrieveContactPhoto5(long contactId,
			Context context) {
		long l = contactId;
		if (l == -1L) {
			return getDefaultPhoto(context);
		} else {
			Bitmap bitmap = null;
			bitmap = loadContactPhoto(context, contactId, null);
			return bitmap;
		}
	}

	/**
	 * The PHOTO_ID read here is the id of the Data row holding the photo, which loadContactPhoto
	 * then reads; -1 stays only when no row matched.
	 */
	private static Bitmap retrieveContactPhoto5(String number,
			Context context) {
		log.debug("photo number:" + number);
		number = normalizeNumber(number);

		Cursor mCursor = context.getContentResolver().query(
				Uri.withAppendedPath(CONTENT_FILTER_URI,
						Uri.encode(number)), null, null, null,
				null);

		long person = -1L;
		if (mCursor != null && mCursor.moveToFirst()) {
			person = mCursor.getLong(mCursor
					.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
		}
		if (mCursor != null) {
			mCursor.close();
		}

		log.debug("contanctId:" + person);
		if (person == -1) {
			return getDefaultPhoto(context);
		}
		Bitmap btmp = loadContactPhoto(context, person, null);
		if (btmp == null) {
			btmp = getDefaultPhoto(context);
		}
		return btmp;
	}

	/**
	 * 
	 * 功能描述：cache contacts
	 */
	public static void setCachedAllContacts(ArrayList arraylist) {
		cachedAllContacts = arraylist;
	}

	public static void unregisterContactModificationListener(
			ContactsModificationListener listener) {
		theInstance.listeners.remove(listener);
	}

	private ArrayList listeners = new ArrayList();

	/**
	 * An exception from one listener is swallowed and skips the listeners after it.
	 */
	public void notificationAllListener() {
		log.debug("fire notification to contactmodificationlisteners.");
		try {
			for (ContactsModificationListener listener : (ArrayList<ContactsModificationListener>) listeners) {
				listener.ContactsModificationNotify();
			}
		} catch (Exception e) {

		}
	}
	
	
	

	static {
		namesCache = new HashMap<String, String>();
		// ECLAIR selects the com.android.contacts authority and its data1 column; older levels use
		// the legacy contacts authority and the number column.
		CONTENT_FILTER_URI = Uri.parse(ECLAIR ? "content://com.android.contacts/data/phones/filter"
				: "content://contacts/phones/filter");
		CONTENT_URI = Uri.parse(ECLAIR ? "content://com.android.contacts/data/phones"
				: "content://contacts/phones");
		COLUMN_NUMBER = ECLAIR ? "data1" : "number";
	}
}
