/*
 * Represents one stored server entry and maps it to rows of the smmsservers table. saveServer
 * inserts one row, deleteByBelongTo removes all rows of a uid, and queryServers rebuilds the
 * entries of one type for a uid.
 */
package com.renbevik.ssms.servers;

import android.content.ContentValues;
import android.database.Cursor;

import com.renbevik.ssms.database.DatabaseManager;

import java.util.ArrayList;

public class ServerRecord{

	/**
	 * Row id; the first constructor leaves it at zero until setId stores the result of the insert.
	 */
	private long id;
	private int port;
	private String host;
	private ServerType type;	//0 access, 1 mutimedia, 2 cloud
	private String belongTo;	//uid
	
	public ServerRecord(int port, String host, ServerType type, String belongTo) {
		super();
		this.port = port;
		this.host = host;
		this.type = type;
		this.belongTo = belongTo;
	}
	
	public ServerRecord(long id, int port, String host, ServerType type, String belongTo) {
		super();
		this.id = id;
		this.port = port;
		this.host = host;
		this.type = type;
		this.belongTo = belongTo;
	}

	/**
	 * Writes belong_to, port, host and the type's ordinal; the id is not written, and the caller
	 * is expected to pass the returned row id to setId.
	 */
	public static long saveServer(ServerRecord server){
		ContentValues cv = new ContentValues();
		cv.put("belong_to", server.getBelongTo());
		cv.put("port", server.getPort());
		cv.put("host", server.getHost());
		cv.put("type", server.getType().ordinal());
		long insert = DatabaseManager.getDatabase().insert("smmsservers", "_ID", cv);
		return insert;
	}
	
	public static int deleteByBelongTo(String belongTo){
		String whereClause = "belong_to=?";
		String[] whereArgs = new String[]{belongTo};
		int count = DatabaseManager.getDatabase().delete("smmsservers", whereClause, whereArgs);
		return count;
	}
	
	/**
	 * Matches rows on belong_to and on the type's ordinal given as text, and turns each stored
	 * ordinal back into a ServerType. Returns an empty list when the cursor is null.
	 */
	public static ArrayList queryServers(ServerType type, String belongTo){
		ArrayList<ServerRecord> servers = new ArrayList<ServerRecord>();
		String selection = "belong_to=? AND type=?";
		String[] selectionArgs = new String[]{belongTo,Integer.toString(type.ordinal())};
		Cursor cursor = DatabaseManager.getDatabase().query("smmsservers", null, selection, selectionArgs,
				null, null, null);
		if (cursor == null) {
			return servers;
		}
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ServerRecord r = new ServerRecord(cursor.getLong(cursor.getColumnIndex("_ID")),
					cursor.getInt(cursor.getColumnIndex("port")), 
					cursor.getString(cursor.getColumnIndex("host")),
					ServerType.values()[cursor.getInt(cursor.getColumnIndex("type"))],
					belongTo);
			servers.add(r);
			cursor.moveToNext();
		}
		cursor.close();
		return servers;
	}

	public int getPort() {
		return port;
	}

	public void setId(long id){
		this.id = id;
	}
	
	public String getHost() {
		return host;
	}

	public ServerType getType() {
		return type;
	}

	public String getBelongTo() {
		return belongTo;
	}
}
