/*
 * Defines the local SQLite schema and brings older database files up to the current version.
 * onUpgrade first reruns onCreate, whose create-if-not-exists statements add only the tables an
 * old file lacks. It then runs every version block whose bound exceeds the old version, in
 * ascending order, so the steps accumulate. addColumn lets those blocks add columns without
 * failing on tables that onCreate has just built with the full layout.
 */
package com.renbevik.ssms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.connection.UploadTask;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only for files older than version 8 and takes no database handle, unlike
	 * migrateOldData.
	 */
	private void resetOldModules() {
		AccountManager.isCredentialsSet();
		PasswordManager.reencryptSpecialPasswords();
	}
	
	/**
	 * Rewrites conversation summaries and message bodies through the handle passed into the
	 * upgrade.
	 */
	private void migrateOldData(SQLiteDatabase db) {
		ConversationStore.encryptAllSummaries(db);
		Message2.encryptAllBodies(db);
	}

	/**
	 * Runs only for files older than version 9, after the words and smmscontact tables are
	 * dropped.
	 */
	private void resetModules() {
		AccountManager.migrateLegacyCredentials();
		PasswordManager.migratePasswordCount();
		PasswordManager.migratePasswords();
		SSMSApplication.loadEncryptSetting();
	}

	/**
	 * Both the version 8 and version 9 blocks call this, so a file older than 8 runs it twice.
	 */
	private void migrateContactData(SQLiteDatabase db) {
		Message2.clearTempAttachments(db);
	}

	/**
	 * Table, column and declaration are pasted into the SQL unescaped, so pass only fixed names;
	 * a column that already exists is left as it is.
	 */
	public void addColumn(SQLiteDatabase db, String table, String column, String declaration) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(1))) {
					return;
				}
			}
		} finally {
			cursor.close();
		}
		// Reached only when no row matched. For example, asking for duration on a smmsmessage
		// table that onCreate just built finds the column and returns, while on an older table the
		// column is appended at the end.
		db.execSQL("ALTER TABLE " + table + " ADD " + column + " " + declaration);
	}

	/**
	 * Every statement uses create table if not exists, so onUpgrade can call this again without
	 * touching existing tables or rows. A new column belongs both here and in an addColumn call in
	 * a new onUpgrade block: fresh installs run only this method, and upgraded files gain columns
	 * only through addColumn.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists conversation (_ID integer "
				+ "primary key autoincrement, address text not null, summary" + " text not null, timestamp " + "text not null, is_read integer, has_draft"
				+ " integer, is_hidden integer, belong_to text, conversation_type integer default 0,conversation_security text,top_conversation integer default 0,background text);");
		// MessageDao reads this table by column position, counting _ID as 0: status at 5,
		// not_mixin_user at 13, message_security at 17 and read_users at 21. The order here and
		// the order of the smmsmessage addColumn calls in onUpgrade must keep the same layout.
		db.execSQL("create table if not exists smmsmessage (_ID integer "
				+ "primary key autoincrement, address text not null, type integer,"
				+ " body text not null, timestamp text not null, " + "status integer, attachment text,"
				+ " ishidden integer, messageID text, duration integer default 0," + "is_read integer default 0,belong_to text,success_count integer default 0,"
				+ "not_mixin_user text,direction integer default 0,thumbnail text,sender text,message_security text,message_status text,delete_status integer default 0,delete_timestamp text,read_users text,deleted_users text" + ");");
		db.execSQL("create table if not exists favourites (_ID integer primary key autoincrement, address text not null, type integer, type_from integer, body text not null, timestamp text not null, savetime text not null, status integer, attachment text, thumbnail text, ishidden integer,attachmentDeleted integer default 0,textDeleted integer default 0,duration integer default 0,group_name text, conversation_type integer default 0,sender text,direction integer default 0,label text); ");
		db.execSQL("create table if not exists smms_contacts (_ID integer "
				+ "primary key autoincrement, number text not null, name text " + "not null, initial_char text not null,belongto text not null,"
				+ "email text,is_exists integer default 0,search_name text, sort_name text, portrait_id text,portrait_local_path text,portrait_thumb_local_path text," + "msg_notice integer default 0,msg_backgroud text,nick text" + ");");
		db.execSQL("create table if not exists upload_manager (_ID integer "
				+ "primary key autoincrement, address text not null, type integer" + " not null, body text not null,attachment text,status"
				+ " integer not null,timestamp text not null,progress integer default 0,uplocation text,onwer text" + ");");
		// The key here is the autoincrementing notify_id; this table has no _ID column.
		db.execSQL("create table if not exists smmspassword (password "
				+ "text not null, belong_to text not null, type integer " + "not null,notify_id integer primary key autoincrement,can_back "
				+ "integer default 0,push_text text,name text,box_type integer default 0" + ");");

		db.execSQL("create table if not exists smmsservers (_ID integer "
				+ "primary key autoincrement, port integer, host " + "text not null, type integer, belong_to text); ");
		db.execSQL("create table if not exists smms_group (_ID integer "
				+ "primary key autoincrement, grouo_id text not null, group_name " + "text not null, group_lord text not null, group_members "
				+ "text,group_belong_to text,group_qr_code text,msg_notice_switch integer default 0,nick_in_group text,member_nick_swith integer default 0" + "); ");
		db.execSQL("create table if not exists smms_card (_ID integer " + "primary key autoincrement, number text not null, nick text, portrait text,portrait_local_path text,portrait_thumbnail_local_path text); ");

		// The composite key allows at most one row per belong_to and number pair.
		db.execSQL("create table if not exists contact_personalized (" + "belong_to text not null, " + "number text not null, "
				+ "message_notify_category integer not null default 0, " + "message_notify_content text, " + "message_ringtone text, "
				+ "message_verbose integer not null default 0, " + "phone_notify_category integer not null default 0, " + "phone_ringtone text, "
				+ "phone_verbose integer not null default 0, " + "primary key(belong_to, number )" + ");");

		//共享笔记
		db.execSQL("create table if not exists smms_note (_id integer primary key autoincrement, name text not null, belong_to text not null); ");
		db.execSQL("create table if not exists smms_notes (_id integer primary key autoincrement, note_book_id integer, title text not null, content text, create_timestamp integer, update_timestamp integer, path text); ");
		db.execSQL("create table if not exists smms_schedules (_id integer primary key autoincrement, schedule_time integer, schedule_matter text not null, schedule_mode integer); ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DatabaseManager.LOG.warn("Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Must come first: it creates any tables the old file never had, with their full current
		// columns, so later addColumn calls on those tables find each column and do nothing.
		onCreate(db);

		// The blocks are separate ifs, so each one whose bound exceeds oldVersion runs. From
		// version 18, for example, the blocks for 19, 20, 21, 23 and 24 all run.
		if (oldVersion < 8) {
			resetOldModules();
			migrateOldData(db);
			// Works on the app's fixed files path rather than db, so a rollback does not undo it.
			// Files older than 8 repeat it in the next block.
			FileUtils.clearDirectory("/data/data/com.renbevik.ssms/files/");
			migrateContactData(db);
		}

		if (oldVersion < 9) {
			// Drops tables that are not part of the onCreate schema; if exists keeps this harmless
			// on files that never had them.
			db.execSQL("DROP TABLE IF EXISTS words");
			db.execSQL("DROP TABLE IF EXISTS smmscontact");
			FileUtils.clearDirectory("/data/data/com.renbevik.ssms/files/");
			migrateContactData(db);
			resetModules();
		}

		if (oldVersion < 10) {
			addColumn(db, "smmsmessage", "messageID", "text");
			Message2.assignMessageIds(db);
		}

		if (oldVersion < 11) {
			addColumn(db, "smmsmessage", "duration", "integer default 0");
		}

		if (oldVersion < 12) {
			Message2.migrateMediaPaths(db);
		}

		if (oldVersion < 13) {
			addColumn(db, "smms_contacts", "email", "text");
			Message2.resetStatus(db);
		}

		if (oldVersion < 14) {
			addColumn(db, "smmsmessage", "is_read", "integer default 0");
		}

		if (oldVersion < 15) {
			PasswordEntry.migrateFromPreferences(db);
			SSMSApplication.migrateNoticeSetting();
			// Each column is added before the routine that follows it, as with direction before
			// normalizeDirection and onwer before reassignOwner.
			addColumn(db, "conversation", "belong_to", "text");
			ConversationStore.setBelongToAll(db);
			addColumn(db, "smmsmessage", "belong_to", "text");
			addColumn(db, "smmsmessage", "success_count", "integer default 0");
			addColumn(db, "smmsmessage", "not_mixin_user", "text");
			addColumn(db, "smmsmessage", "direction", "integer default 0");
			Message2.normalizeDirection(db);
			addColumn(db, "upload_manager", "progress", "integer default 0");
			addColumn(db, "upload_manager", "uplocation", "text");
			// onwer is spelled as in the upload_manager schema in onCreate, and the two must match
			// exactly.
			addColumn(db, "upload_manager", "onwer", "text");
			UploadTask.reassignOwner(db);
			addColumn(db, "smms_contacts", "is_exists", "integer default 0");

			// Moves the directory only when the old path exists; the transaction does not cover
			// this step.
			File oldDir = new File(SDCardManager.appDir);
			if (oldDir.exists()) {
				oldDir.renameTo(new File(SDCardManager.hiddenAppDir));
			}
		}

		if (oldVersion < 16) {
			addColumn(db, "smmsmessage", "thumbnail", "text");
		}

		if (oldVersion < 17) {
			addColumn(db, "favourites", "duration", "integer default 0");
		}

		if (oldVersion < 19) {
			addColumn(db, "conversation", "conversation_type", "integer default 0");
			addColumn(db, "smmsmessage", "sender", "text");
			addColumn(db, "favourites", "group_name", "text");
		}

		if (oldVersion < 20) {
			addColumn(db, "favourites", "conversation_type", "integer default 0");
			addColumn(db, "favourites", "sender", "text");
		}

		if (oldVersion < 21) {
			addColumn(db, "favourites", "direction", "integer default 0");
		}

		if (oldVersion < 23) {
			ContactManager.saveContactVersion("");
			AccountManager.upgradePasswordHash();
			addColumn(db, "smms_contacts", "search_name", "text");
			addColumn(db, "smms_contacts", "sort_name", "text");
			addColumn(db, "smms_contacts", "portrait_id", "text");
			addColumn(db, "smms_contacts", "portrait_local_path", "text");
			addColumn(db, "smms_contacts", "portrait_thumb_local_path", "text");
			addColumn(db, "conversation", "conversation_security", "text");
			addColumn(db, "smmsmessage", "message_security", "text");
			addColumn(db, "smmsmessage", "message_status", "text");
			addColumn(db, "smmsmessage", "delete_status", "integer default 0");
			addColumn(db, "smmsmessage", "delete_timestamp", "text");
			addColumn(db, "smmsmessage", "read_users", "text");
			addColumn(db, "smmsmessage", "deleted_users", "text");
			addColumn(db, "smms_card", "portrait", "text");
			addColumn(db, "smms_card", "portrait_local_path", "text");
			addColumn(db, "smms_card", "portrait_thumbnail_local_path", "text");
		}

		// This block's bound equals the version DatabaseManager passes, so the next schema change
		// needs a new block with the next bound and a matching version increase there.
		if (oldVersion < 24) {
			ContactManager.saveContactVersion("");
			AccountManager.connecting = true;
			addColumn(db, "conversation", "top_conversation", "integer default 0");
			addColumn(db, "conversation", "background", "text");
			addColumn(db, "favourites", "label", "text");
			addColumn(db, "smms_contacts", "msg_notice", "integer default 0");
			addColumn(db, "smms_contacts", "msg_backgroud", "text");
			addColumn(db, "smms_contacts", "nick", "text");
			addColumn(db, "smmspassword", "name", "text");
			addColumn(db, "smmspassword", "box_type", "integer default 0");
			addColumn(db, "smms_group", "group_qr_code", "text");
			addColumn(db, "smms_group", "msg_notice_switch", "integer default 0");
			addColumn(db, "smms_group", "nick_in_group", "text");
			addColumn(db, "smms_group", "member_nick_swith", "integer default 0");
		}
	}
}
