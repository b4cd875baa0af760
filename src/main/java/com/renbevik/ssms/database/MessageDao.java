/*
 * Updates single smmsmessage rows matched by messageID, changing status together with a timestamp,
 * the read users or appended not-mixin users. Each method reads the row, builds ContentValues and
 * updates it inside one transaction on the shared handle. On an exception the transaction ends
 * unmarked and rolls back, and -1 is returned unless the update had already returned a count.
 */
package com.renbevik.ssms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class MessageDao {
	private SQLiteDatabase database;

	public MessageDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * These helpers skip a null handle but the queries do not, so a null handle fails inside the
	 * try and -1 is returned.
	 */
	private void endTransaction() {
		if (database != null)
			database.endTransaction();
	}

	private void beginTransaction() {
		if (database != null)
			database.beginTransaction();
	}

	private void setTransactionSuccessful() {
		if (database != null)
			database.setTransactionSuccessful();
	}

	public int updateStatus(String key, int status, String deleteTiming) {
		int retValue = -1;
		beginTransaction();
		try {
			String columnsStr[] = { key };
			Cursor cursor = database.query("smmsmessage", null,
					"messageID=? ", columnsStr, null, null, null);
			// Column 5 is status in the onCreate layout. When no row matches, the value stays 2,
			// the update still runs and it returns 0. Only a found row whose value is 0 skips the
			// update and returns -1.
			int deleted = 2;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					deleted = cursor.getInt(5);
				}
				cursor.close();
			}
			if (deleted != 0) {
				ContentValues cv = new ContentValues();
				cv.put("status", Integer.valueOf(status));
				if (!StringUtils.isEmpty(deleteTiming)) {
					cv.put("timestamp", deleteTiming);
				}
				retValue = database
						.update("smmsmessage", cv, "messageID=?",
								new String[] { key });
			} else {
				retValue = -1;
			}
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return retValue;
	}

	public int updateStatusAndReadUsers(String key, int status,
			String deleteTiming, String userEnc, boolean bool, String userPlain) {
		int retValue = -1;
		beginTransaction();
		try {
			// Default level when no row matches, which still lets deleteTiming be written. Column
			// 17 is message_security and column 21 is read_users.
			int msgType = SendTiming.LEVEL_TIMING;
			String users = "";
			String columnsStr[] = { key };
			Cursor cursor = database.query("smmsmessage", null,
					"messageID=? ", columnsStr, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					SendTiming timing = new SendTiming(cursor.getString(17));
					msgType = timing.getLevel();
					users = cursor.getString(21);
				}
				cursor.close();
			}
			ContentValues cv = new ContentValues();
			cv.put("status", Integer.valueOf(status));

			if(msgType == SendTiming.LEVEL_TIMELY || msgType == SendTiming.LEVEL_TIMING){
				if (!StringUtils.isEmpty(deleteTiming)) {
					cv.put("delete_timestamp", deleteTiming);
				}
			}
			// With bool true, read_users changes only for a non-empty userEnc; with bool false,
			// userPlain is always applied.
			if (bool) {
				if (!StringUtils.isEmpty(userEnc)) {
					users = StringUtils.moveToEnd(users, userEnc);
					cv.put("read_users", users);
				}
			} else {
				users = StringUtils.moveToEnd(users, userPlain);
				cv.put("read_users", users);
			}
			retValue = database.update("smmsmessage", cv, "messageID=?",
					new String[] { key });
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return retValue;
	}

	public int appendNotMixinUsers(String key, ArrayList<String> notMixinUsers) {
		int retValue = -1;
		beginTransaction();
		try {
			String users = "";
			String[] columnsStr = { key };
			Cursor cursor = database.query("smmsmessage", null,
					"messageID=? ", columnsStr, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// A null column starts as empty text. Each user is appended with a trailing
					// semicolon and duplicates stay, so a; plus b and c gives a;b;c;.
					users = cursor.isNull(13) ? "" : cursor.getString(13);
				}
				cursor.close();
			}

			for (String string : notMixinUsers) {
				users += string + ";";
			}

			ContentValues cv = new ContentValues();
			cv.put("not_mixin_user", users);
			cv.put("status", Integer.valueOf(3));
			retValue = database.update("smmsmessage", cv, "messageID=?",
					new String[] { key });
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return retValue;
	}
}
