/*
 * Represents a notebook row in the smms_note table and does its database access, scoped to the
 * current account's user id stored in belong_to. Notebooks can be created, listed, looked up by
 * name, fetched or created as a default, and deleted together with their entries in smms_notes.
 */
package com.renbevik.ssms.note;

import android.content.ContentValues;
import android.database.Cursor;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.database.DatabaseManager;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteBook implements Serializable {
	public long id;
	public String name;

	/**
	 * Returns the row id the insert reports and tags the new row with the current user id.
	 */
	public static long createNote(String name1) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("name", name1);
		contentvalues.put("belong_to", SMMSManager.instance.getAccountStore().getUserId());
		
		return DatabaseManager.getDatabase().insert("smms_note", "name", contentvalues);
	}
	

	public static ArrayList loadNotes(){
		ArrayList arraylist = new ArrayList();
		String selection = "belong_to=?";
		String[] selection_args = new String[]{SMMSManager.instance.getAccountStore().getUserId()};
		
		NoteBook instance = null;
		Cursor cursor = DatabaseManager.getDatabase().query("smms_note", null, selection, selection_args, null, null, null);
		// A null cursor gives an empty list; otherwise every row is read into a NoteBook and the
		// cursor is closed.
		if (cursor == null) {
			return arraylist;
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				instance = new NoteBook();
				instance.id = cursor.getLong(cursor.getColumnIndex("_id"));
				instance.name = cursor.getString(cursor.getColumnIndex("name"));
				arraylist.add(instance);
				cursor.moveToNext();
			}
			cursor.close();
			return arraylist;
		}
	}
	
	public static NoteBook getOrCreateDefault() {
		ArrayList notebooks = loadNotes();
		NoteBook notebook = null;
		// Takes the first row in query order, since no sort is given; with no notebooks it inserts
		// one and fills the object from that insert.
		if (notebooks.size() > 0) {
			notebook = (NoteBook) notebooks.get(0);
		} else {
			notebook = new NoteBook();
			notebook.id = createNote("第一个记事本");
			notebook.name = "第一个记事本";
		}
		return notebook;
	}
	
	public static NoteBook findByName(String name) {
		String selection = "name=? AND belong_to=?";
		String[] selection_args = new String[]{name, SMMSManager.instance.getAccountStore().getUserId()};
		
		NoteBook instance = null;
		Cursor cursor = DatabaseManager.getDatabase().query("smms_note", null, selection, selection_args, null, null, null);
		if (cursor == null) {
			return instance;
		} else {
			// Only the first matching row is used; no match returns null.
			if (cursor.moveToFirst()) {
				instance = new NoteBook();
				instance.id = cursor.getLong(cursor.getColumnIndex("_id"));
				instance.name = cursor.getString(cursor.getColumnIndex("name"));
			}
			cursor.close();
			return instance;
		}
	}
	
	/**
	 * 删除记事本
	 */
	public int delete() {
		// The same id argument serves both deletes: entries whose note_book_id matches go first,
		// then the notebook row, whose deleted count is returned.
		String[] selection_args = new String[]{ "" + id };

		// 删除记事内容
		String selection = "note_book_id = ?";
		DatabaseManager.getDatabase().delete("smms_notes", selection, selection_args);
		
		// 删除记事本
		selection = "_id = ?";
		return DatabaseManager.getDatabase().delete(
				"smms_note", selection, selection_args);
	}
}
