/*
 * Opens the single app database once, during class initialization, and hands out the shared handle
 * and message DAO through static getters.
 */
package com.renbevik.ssms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;

public class DatabaseManager {
	/**
	 * Declared before INSTANCE because opening the database logs through it.
	 */
	static final Logger LOG = new Logger("SQLiteAction", true);
	public static DatabaseManager INSTANCE = new DatabaseManager();

	/**
	 * No initializer here: one would run after INSTANCE's constructor and clear the handle.
	 */
	private static SQLiteDatabase database;
	private static MessageDao messageDao;

	private Context context;

	private DatabaseManager() {
		openDatabase();
	}

	private void openDatabase() {
		context = SSMSApplication.getInstance();
		DatabaseHelper h = new DatabaseHelper(context, "ssms.db", null, 24);
		try {
			database = h.getWritableDatabase();
			LOG.debug("db check: ok");
		} catch (Exception e) {
			e.printStackTrace();
			// 数据库损坏的情况, 重建
			context.getDatabasePath("ssms.db").delete();
			database = h.getWritableDatabase();
		}
		messageDao = new MessageDao(database);
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}

	public static MessageDao getMessageDao() {
		return messageDao;
	}
}
