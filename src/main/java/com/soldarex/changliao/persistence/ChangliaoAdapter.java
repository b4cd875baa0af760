/*
 * Defines the SQLite schema for the app's local store. A nested open helper names the database
 * file and its version, and builds four tables: accounts, calllogs, changliao_subscriber and
 * messages. Each table is created with a CREATE TABLE IF NOT EXISTS statement. The Android
 * framework calls onCreate when the file is first made, and onUpgrade when the stored version is
 * lower than DATABASE_VERSION. The upgrade path only logs and then runs the same create statements
 * again. The outer class only holds a Context and the log tag that the helper uses.
 */
package com.soldarex.changliao.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldarex.changliao.utils.Log;

public class ChangliaoAdapter {
	
	/**
	 * Log tag shared with the nested helper, which reads it in onUpgrade.
	 */
	private static final String THIS_FILE = "VOICE_DB";
	private final Context context;
	
	public ChangliaoAdapter(Context _context){
		context = _context;
	}

	/**
	 * Static nested helper, so it can be built from any Context without an outer instance; the
	 * framework opens or creates the database file through it.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		
		/**
		 * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
		 * next open call onUpgrade instead of onCreate.
		 */
		private static final int DATABASE_VERSION = 1;
		private static final String TABLE_MESSAGES_CREATE =
				"CREATE TABLE IF NOT EXISTS "+
				"messages" + " (" +
						"id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
						"sender" + " TEXT," +
						"receiver" + " TEXT," +
						"contact" + " TEXT," +
						"body" + " TEXT," +
						"mime_type" + " TEXT," +
						"type" + " INTEGER," +
						"date" + " INTEGER," +
						"status" + " INTEGER," +
						"read" + " BOOLEAN," +
						"full_sender" + " TEXT);";

		/**
		 * Call log table; its primary key is named _id, unlike the id key of the other three
		 * tables.
		 */
		private static final String TABLE_CALLLOGS_CREATE = 
				"CREATE TABLE IF NOT EXISTS " + 
						"calllogs" +" ("+
						"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
						"name" + " TEXT," +
						"numberlabel" + " TEXT," +
						"numbertype" + " INTEGER," +
						"date" + " INTEGER," +
						"duration" + " INTEGER," +
						"new" + " INTEGER," +
						"number" + " TEXT," +
						"type" + " INTEGER," +
						"account_id"+ " INTEGER," +
						"status_code" + " INTEGER," +
						"is_changliao" + " INTEGER," +
						"status_text" + " TEXT);";
		
		/**
		 * Per-account settings; acc_id is the only column declared NOT NULL, so an insert without
		 * it fails, while columns with a DEFAULT such as -1 or 0 take that value when an insert
		 * leaves them out.
		 */
		private static final String TABLE_ACCOUNT_CREATE = 
				"CREATE TABLE IF NOT EXISTS " + 
						"accounts" + " (" +
						"id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
						"active"   + " INTEGER," +
						"wizard"+ " TEXT," +
				
						"display_name"+ " TEXT," +
						"priority"	+ " INTEGER," +
						"acc_id" + " TEXT NOT NULL," +
						
						"reg_uri"+ " TEXT," +
						"mwi_enabled" + " BOOLEAN," +
						"publish_enabled" + " INTEGER," +
						"reg_timeout"+ " INTEGER," +
						"ka_interval"+ " INTEGER," +
				
						"pidf_tuple_id"+ " TEXT," +
						"force_contact"+ " TEXT," +
						"allow_contact_rewrite"+ " INTEGER," +
						"contact_rewrite_method" + " INTEGER," +
						"contact_params"	+ " TEXT," +
						"contact_uri_params" + " TEXT," +
						
						"transport"+ " INTEGER," +
						"default_uri_scheme"+ " TEXT," +
						"use_srtp"+ " INTEGER," +
						"use_zrtp"+ " INTEGER," +
						"proxy" + " TEXT," +
						"reg_use_proxy" + " INTEGER," +
						"realm" + " TEXT," +
						"scheme"+ " TEXT," +
						"username"+ " TEXT," +
						"datatype" + " INTEGER," +
						"data"+ " TEXT," +
						"initial_auth" + " INTEGER," +
						"auth_algo" + " TEXT," +
						"sip_stack" + " INTEGER," +
						"vm_nbr"+ " TEXT," +
						"reg_dbr"+ " INTEGER," +
						"try_clean_reg"+ " INTEGER," +
						
						"use_rfc5626"+ " INTEGER DEFAULT 1," +
						"rfc5626_instance_id"+ " TEXT," +
						"rfc5626_reg_id" + " TEXT," +
						"vid_in_auto_show" + " INTEGER DEFAULT -1," +
						"vid_out_auto_transmit" + " INTEGER DEFAULT -1," +
						"rtp_port"	+ " INTEGER DEFAULT -1," +
						"rtp_enable_qos" + " INTEGER DEFAULT -1," +
						"rtp_qos_dscp" + " INTEGER DEFAULT -1," +
						"rtp_bound_addr" + " TEXT," +
						"rtp_public_addr" + " TEXT," +
						"android_group" + " TEXT," +
						
						"allow_via_rewrite"+ " INTEGER DEFAULT 0," +
						"allow_sdp_nat_rewrite" + " INTEGER  DEFAULT 0," +
						//Stun & media encapsulation types
						"sip_stun_use" + " INTEGER DEFAULT -1," +
						"media_stun_use" + " INTEGER DEFAULT -1," +
						//ice
						"ice_cfg_use" + " INTEGER DEFAULT -1," +
						"ice_cfg_enable" + " INTEGER DEFAULT 0," +
						//turn
						"turn_cfg_use"+ " INTEGER DEFAULT -1," +
						"turn_cfg_enable" + " INTEGER DEFAULT 0," +
						"turn_cfg_server"+ " TEXT," +
						"turn_cfg_user" + " TEXT," +
						"turn_cfg_pwd" + " TEXT," +
						//Ipv6 transport enable/disable
						"ipv6_media_use" + " INTEGER DEFAULT 0," +
						
						"wizard_data"+ " TEXT);";
		
		/**
		 * One row per subscriber string with an isnotchangliao flag; AccountUtils selects only
		 * rows where this flag is 0.
		 */
		private static final String TABLE_CHANGLIAO_SUBSCRIBER_CREATE = 
				"CREATE TABLE IF NOT EXISTS changliao_subscriber (" +
						"id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subscriber TEXT," +
						"isnotchangliao INTEGER);";

		/**
		 * Passes a null CursorFactory so the default cursor type is used for queries on this
		 * database.
		 */
		public DatabaseHelper(Context context) {
			super(context, "com.soldarex.mixintong.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The tables declare no foreign keys, so each statement stands alone and their order
			// does not matter.
			db.execSQL(TABLE_ACCOUNT_CREATE);
			db.execSQL(TABLE_CALLLOGS_CREATE);
			db.execSQL(TABLE_CHANGLIAO_SUBSCRIBER_CREATE);
			db.execSQL(TABLE_MESSAGES_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(THIS_FILE, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			// Because each statement uses IF NOT EXISTS, running them again leaves existing tables
			// and their rows untouched and only creates tables that are missing.
			onCreate(db);
		}
	}
}
