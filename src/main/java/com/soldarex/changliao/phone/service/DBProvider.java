package com.soldarex.changliao.phone.service;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.soldarex.changliao.persistence.ChangliaoAdapter;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.api.SipProfileState;
import com.soldarex.changliao.phone.models.ChangliaoSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Provider for authority com.soldarex.mixintong.db: the accounts, calllogs and
 * changliao_subscriber tables of ChangliaoAdapter, and accounts_status, the registration state
 * the SIP service keeps in memory.
 */
public class DBProvider extends ContentProvider {

	private static final int ACCOUNTS = 1, ACCOUNTS_ID = 2;
	private static final int ACCOUNTS_STATUS = 3, ACCOUNTS_STATUS_ID = 4;
	private static final int CALLLOGS = 5, CALLLOGS_ID = 6;
	private static final int SUBSCRIBERS = 7, SUBSCRIBERS_ID = 8;

	private static final String ACCOUNTS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.soldarex.mixintong.account";
	private static final String ACCOUNT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.soldarex.mixintong.account";
	private static final String CALLLOGS_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.soldarex.mixintong.calllog";
	private static final String CALLLOG_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.soldarex.mixintong.calllog";

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(SipManager.AUTHORITY, SipProfile.ACCOUNTS_TABLE_NAME, ACCOUNTS);
		URI_MATCHER.addURI(SipManager.AUTHORITY, SipProfile.ACCOUNTS_TABLE_NAME + "/#", ACCOUNTS_ID);
		URI_MATCHER.addURI(SipManager.AUTHORITY, SipProfile.ACCOUNTS_STATUS_TABLE_NAME, ACCOUNTS_STATUS);
		URI_MATCHER.addURI(SipManager.AUTHORITY, SipProfile.ACCOUNTS_STATUS_TABLE_NAME + "/#", ACCOUNTS_STATUS_ID);
		URI_MATCHER.addURI(SipManager.AUTHORITY, SipManager.CALLLOGS_TABLE_NAME, CALLLOGS);
		URI_MATCHER.addURI(SipManager.AUTHORITY, SipManager.CALLLOGS_TABLE_NAME + "/#", CALLLOGS_ID);
		URI_MATCHER.addURI(SipManager.AUTHORITY, ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_TABLE_NAME, SUBSCRIBERS);
		URI_MATCHER.addURI(SipManager.AUTHORITY, ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_TABLE_NAME + "/#", SUBSCRIBERS_ID);
	}

	private ChangliaoAdapter.DatabaseHelper dbHelper;

	/**
	 * accounts_status rows by account id; they live as long as the process.
	 */
	private final Map<Long, ContentValues> profilesStatus = new HashMap<Long, ContentValues>();

	@Override
	public boolean onCreate() {
		dbHelper = new ChangliaoAdapter.DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Table name of a matched uri, or null for accounts_status.
	 */
	private static String getTable(int match) {
		switch (match) {
		case ACCOUNTS:
		case ACCOUNTS_ID:
			return SipProfile.ACCOUNTS_TABLE_NAME;
		case CALLLOGS:
		case CALLLOGS_ID:
			return SipManager.CALLLOGS_TABLE_NAME;
		case SUBSCRIBERS:
		case SUBSCRIBERS_ID:
			return ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_TABLE_NAME;
		case ACCOUNTS_STATUS:
		case ACCOUNTS_STATUS_ID:
			return null;
		default:
			throw new IllegalArgumentException("Unknown URI " + DBProvider.class.getSimpleName() + ": " + match);
		}
	}

	/**
	 * The key column of each table: calllogs has _id, the others id.
	 */
	private static String getIdColumn(int match) {
		return (match == CALLLOGS_ID) ? "_id" : "id";
	}

	private static boolean isItemUri(int match) {
		return match == ACCOUNTS_ID || match == CALLLOGS_ID || match == SUBSCRIBERS_ID
				|| match == ACCOUNTS_STATUS_ID;
	}

	/**
	 * Adds "id = ?" for an item uri to the caller's selection, the id going in as a parameter.
	 */
	private static String whereWithId(int match, String selection) {
		String where = getIdColumn(match) + "=?";
		if (!TextUtils.isEmpty(selection)) {
			where = where + " AND (" + selection + ")";
		}
		return where;
	}

	private static String[] argsWithId(Uri uri, String[] selectionArgs) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(ContentUris.parseId(uri)));
		if (selectionArgs != null) {
			for (String a : selectionArgs) {
				args.add(a);
			}
		}
		return args.toArray(new String[args.size()]);
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case ACCOUNTS:
		case ACCOUNTS_STATUS:
			return ACCOUNTS_TYPE;
		case ACCOUNTS_ID:
		case ACCOUNTS_STATUS_ID:
			return ACCOUNT_ITEM_TYPE;
		case CALLLOGS:
			return CALLLOGS_TYPE;
		case CALLLOGS_ID:
			return CALLLOG_ITEM_TYPE;
		case SUBSCRIBERS:
			return ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_CONTENT_TYPE;
		case SUBSCRIBERS_ID:
			return ChangliaoSubscriber.CHNAGLIAO_SUBSCRIBER_CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URI_MATCHER.match(uri);
		String table = getTable(match);
		if (table == null) {
			return queryStatus(uri, match);
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		if (isItemUri(match)) {
			selection = whereWithId(match, selection);
			selectionArgs = argsWithId(uri, selectionArgs);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * accounts_status rows as a cursor; an unknown id gives an empty cursor.
	 */
	private Cursor queryStatus(Uri uri, int match) {
		MatrixCursor c = new MatrixCursor(SipProfileState.FULL_PROJECTION);
		synchronized (profilesStatus) {
			if (match == ACCOUNTS_STATUS_ID) {
				addStatusRow(c, profilesStatus.get(ContentUris.parseId(uri)));
			} else {
				for (ContentValues cv : profilesStatus.values()) {
					addStatusRow(c, cv);
				}
			}
		}
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	private static void addStatusRow(MatrixCursor c, ContentValues cv) {
		if (cv == null) {
			return;
		}
		Object[] row = new Object[SipProfileState.FULL_PROJECTION.length];
		for (int i = 0; i < row.length; i++) {
			row[i] = cv.get(SipProfileState.FULL_PROJECTION[i]);
		}
		c.addRow(row);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		if (isItemUri(match)) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		String table = getTable(match);
		if (table == null) {
			Long id = values.getAsLong(SipProfileState.ACCOUNT_ID);
			if (id == null) {
				throw new IllegalArgumentException("No account id for " + uri);
			}
			synchronized (profilesStatus) {
				profilesStatus.put(id, new ContentValues(values));
			}
			Uri result = ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_ID_URI_BASE, id);
			getContext().getContentResolver().notifyChange(result, null);
			return result;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(table, null, values);
		if (rowId < 0) {
			return null;
		}
		Uri result = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		String table = getTable(match);
		int count;
		if (table == null) {
			if (match != ACCOUNTS_STATUS_ID) {
				throw new IllegalArgumentException("Cannot update " + uri);
			}
			long id = ContentUris.parseId(uri);
			synchronized (profilesStatus) {
				ContentValues cv = profilesStatus.get(id);
				if (cv == null) {
					cv = new ContentValues();
					cv.put(SipProfileState.ACCOUNT_ID, id);
					profilesStatus.put(id, cv);
				}
				cv.putAll(values);
			}
			count = 1;
		} else {
			if (isItemUri(match)) {
				selection = whereWithId(match, selection);
				selectionArgs = argsWithId(uri, selectionArgs);
			}
			count = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		String table = getTable(match);
		int count;
		if (table == null) {
			synchronized (profilesStatus) {
				if (match == ACCOUNTS_STATUS_ID) {
					count = profilesStatus.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
				} else {
					count = profilesStatus.size();
					profilesStatus.clear();
				}
			}
		} else {
			if (isItemUri(match)) {
				selection = whereWithId(match, selection);
				selectionArgs = argsWithId(uri, selectionArgs);
			}
			count = dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
