/*
 * Keeps the contact list of the signed-in account in the smms_contacts table and converts between
 * ConversationItem objects and rows. insert stamps each row's belongto with
 * SMMSManager.instance.getAccountStore().getUserId(). Every query, update and delete limits itself
 * to that id, except where an empty number drops the filter, so one table holds several accounts'
 * contacts side by side. Reads fetch all columns and pick values by position, so they depend on
 * the table's column order. save and saveAll write through insert and update, which map item
 * getters onto columns.
 */
package com.renbevik.ssms.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class ContactDao {

    /**
     * Runs every insert inside one transaction so the batch is committed together. It does not
     * look up existing numbers first, unlike save. The result is contacts.size(), not the number
     * of rows actually inserted, because each insert's return value is ignored.
     */
    public static int saveAll(ArrayList<ConversationItem> contacts) {
        DatabaseManager db = DatabaseManager.INSTANCE;
        SQLiteDatabase database = db.getDatabase();
        database.beginTransaction();
        for (ConversationItem contact : contacts) {
            insert(contact);
        }
        // Marking the transaction successful before endTransaction is what makes endTransaction
        // commit the inserts instead of rolling them back.
        database.setTransactionSuccessful();
        database.endTransaction();

        return contacts.size();
    }

    /**
     * Any row for this address under the current account sends the item to update, which rewrites
     * all such rows. With an empty address, findListByNumber queries without a filter, so any row
     * in the table leads to update.
     */
    public static long save(ConversationItem item) {
        // 判断表格中是否有此号码的记录
        ArrayList<ConversationItem> contacts = ContactDao.findListByNumber(item.getAddress());
        if (contacts.size() > 0) {
            // 更新
            return ContactDao.update(item);
        } else {
            // 保存
            return ContactDao.insert(item);
        }
    }

    /**
     * Writes 1 or 0 to msg_notice for the number under the current account and returns the count
     * of rows changed.
     */
    public static long updateMsgNotice(String number, boolean position) {
        DatabaseManager db = DatabaseManager.INSTANCE;
        ContentValues cv = new ContentValues();
        cv.put("msg_notice", position ? 1 : 0);
        String whereClause = "number=? AND belongto=?";
        return db.getDatabase().update("smms_contacts", cv, whereClause,
                new String[]{number, SMMSManager.instance.getAccountStore().getUserId()});
    }

    /**
     * Reads by position, so the cursor must come from a query of all columns in table order.
     * Positions 1 to 3 and 5 to 11 feed the fields below, and position 4 is not read.
     */
    public static ConversationItem contactFromCursor(Cursor c) {
        String number = c.getString(1);
        String name = c.getString(2);
        String firstChar = c.getString(3);
        String pinyin = c.getString(7);
        String allPinyin = c.getString(8);
        String fullPinyin = c.getString(5);
        String portraitId = c.getString(9);
        String portraitLocalPath = c.getString(10);
        String portraitThumbLocalPath = c.getString(11);
        // Only a stored 1 counts as existing; 0 or any other value gives false.
        boolean isExists = (c.getInt(6) == 1) ? true : false;
        // A contact not marked as existing gets the fixed initial "not_mihua" in place of its
        // stored one.
        if (isExists == false) {
            firstChar = "not_mihua";
        }
        ConversationItem contact = new ConversationItem(number, name,
                firstChar, pinyin, allPinyin, fullPinyin, portraitId,
                portraitLocalPath, portraitThumbLocalPath, false, isExists);
        return contact;
    }

    /**
     * Removes only the current account's rows; other accounts' contacts stay.
     */
    public static void deleteAll() {
        DatabaseManager db = DatabaseManager.INSTANCE;
        db.getDatabase().delete("smms_contacts",
                "belongto=?",
                new String[]{SMMSManager.instance.getAccountStore().getUserId()});
    }

    public static void deleteByNumber(String number) {
        DatabaseManager db = DatabaseManager.INSTANCE;

        String selection = "number=? AND belongto=?";
        String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};
        db.getDatabase().delete("smms_contacts", selection, selectionArgs);
    }

    /**
     * Column names do not follow the getters one to one: getAvatar goes to email, getEmail to
     * portrait_id, and getPhone and getNote to the two path columns. Optional columns are skipped
     * when null, and is_exists comes from isStarred. Returns the new row id or -1.
     */
    public static long insert(ConversationItem item) {
        ContentValues cv = new ContentValues();
        cv.put("number", item.getAddress());
        cv.put("name", item.getName());
        cv.put("initial_char", item.getInitial());
        cv.put("search_name", item.getPinyin());
        cv.put("sort_name", item.getFullPinyin());
        cv.put("belongto", SMMSManager.instance.getAccountStore().getUserId());
        cv.put("email", item.getAvatar());
        if (item.getEmail() != null) {
            cv.put("portrait_id", item.getEmail());
        }
        if (item.getPhone() != null) {
            cv.put("portrait_local_path", item.getPhone());
        }
        if (item.getNote() != null) {
            cv.put("portrait_thumb_local_path", item.getNote());
        }
        cv.put("is_exists", item.isStarred() ? 1 : 0);

        DatabaseManager db = DatabaseManager.INSTANCE;
        return db.getDatabase().insert("smms_contacts",
                "number", cv);
    }

    /**
     * Sets is_exists for the number under the current account and returns the count of rows
     * changed.
     */
    public static long updateExists(String number, boolean isExists) {
        DatabaseManager db = DatabaseManager.INSTANCE;

        ContentValues cv = new ContentValues();
        cv.put("is_exists", isExists);

        String whereClause = "number=? AND belongto=?";
        String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};

        return db.getDatabase().update("smms_contacts", cv, whereClause, selectionArgs);
    }

    /**
     * Starts from a placeholder with empty name and initial, returned unchanged when no row
     * matches. An empty number removes the WHERE clause, so the first row of the whole table, from
     * any account, is returned instead.
     */
    public static ConversationItem findContactByNumber(String number) {
        ConversationItem contact = new ConversationItem(number, "", "");

        DatabaseManager db = DatabaseManager.INSTANCE;

        String selection = "number=? AND belongto=?";
        String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};
        if (StringUtils.isEmpty(number)) {
            selection = null;
            selectionArgs = null;
        }

        Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            // moveToFirst's result is ignored; on an empty cursor isAfterLast is true, so the
            // check below covers the no-row case.
            c.moveToFirst();
            if (!c.isAfterLast()) {
                contact = contactFromCursor(c);
            }
            c.close();
        }

        return contact;
    }

    /**
     * Orders rows with larger is_exists values first, and within each value by sort_name
     * ascending.
     */
    public static ArrayList<ConversationItem> findAll() {
        ArrayList<ConversationItem> contacts = new ArrayList<ConversationItem>();

        String[] columns = null;
        String selection = "belongto=?";
        String[] selectionArgs = new String[]{SMMSManager.instance.getAccountStore().getUserId()};

        String orderBy = "is_exists desc, sort_name asc";

        DatabaseManager db = DatabaseManager.INSTANCE;
        Cursor c = db.getDatabase().query("smms_contacts", columns, selection,
                selectionArgs, null, null, orderBy);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ConversationItem contact = contactFromCursor(c);
                // contains compares with ConversationItem.equals, so equal items are kept once,
                // and the first in sort order wins.
                if (!contacts.contains(contact)) {
                    contacts.add(contact);
                }
                c.moveToNext();
            }
            c.close();
        }

        return contacts;
    }

    /**
     * Rewrites name, initial, both pinyin columns, email and is_exists on every row for this
     * number and account, using the same column mapping as insert. Null optional portrait values
     * keep what is stored. Returns 0 if the number is not present.
     */
    public static long update(ConversationItem item) {
        ContentValues cv = new ContentValues();
        cv.put("name", item.getName());
        cv.put("initial_char", item.getInitial());
        cv.put("search_name", item.getPinyin());
        cv.put("sort_name", item.getFullPinyin());
        cv.put("email", item.getAvatar());
        if (item.getEmail() != null) {
            cv.put("portrait_id", item.getEmail());
        }
        if (item.getPhone() != null) {
            cv.put("portrait_local_path", item.getPhone());
        }
        if (item.getNote() != null) {
            cv.put("portrait_thumb_local_path", item.getNote());
        }
        cv.put("is_exists", item.isStarred() ? 1 : 0);

        DatabaseManager db = DatabaseManager.INSTANCE;
        String whereClause = "number=? AND belongto=?";
        return db.getDatabase().update("smms_contacts", cv, whereClause,
                new String[]{item.getAddress(), SMMSManager.instance.getAccountStore().getUserId()});
    }

    /**
     * Unlike findContactByNumber, this collects every matching row; with an empty number it
     * returns every row in the table.
     */
    public static ArrayList<ConversationItem> findListByNumber(String number) {
        ArrayList<ConversationItem> contacts = new ArrayList<ConversationItem>();

        DatabaseManager db = DatabaseManager.INSTANCE;

        String selection = "number=? AND belongto=?";
        String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};
        if (StringUtils.isEmpty(number)) {
            selection = null;
            selectionArgs = null;
        }

        Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ConversationItem contact = contactFromCursor(c);
                contacts.add(contact);
                c.moveToNext();
            }
            c.close();
        }

        return contacts;
    }

    /**
     * True only when position 12 of the first matching row holds 1. There is no empty-number
     * guard, so the query runs with the value as given.
     */
    public static boolean isExists(String number) {
        DatabaseManager db = DatabaseManager.INSTANCE;
        String selection = "number= ? AND belongto=?";
        String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};
        Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs,
                null, null, null);
        boolean isExists = false;
        if (c != null) {
            if (c.moveToFirst()) {
                isExists = c.getInt(12) == 1 ? true : false;
            }
            c.close();
        }
        return isExists;
    }

    /**
     * True only when position 6 of the first matching row holds 1; an empty number returns false
     * without querying.
     */
    public static boolean isMsgNotice(String number) {
        boolean result = false;
        if (!TextUtils.isEmpty(number)) {
            String selection = "number=? AND belongto=?";
            String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};

            DatabaseManager db = DatabaseManager.INSTANCE;
            Cursor c = db.getDatabase().query("smms_contacts", null, selection,
                    selectionArgs, null, null, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    result = c.getInt(6) == 1;
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * True when at least one row matches. An empty number drops the filter, so this then reports
     * whether the table has any row at all.
     */
    public static boolean exists(String number) {
        DatabaseManager db = DatabaseManager.INSTANCE;

        String selection = "number=? AND belongto=?";
        String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};
        if (StringUtils.isEmpty(number)) {
            selection = null;
            selectionArgs = null;
        }

        Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs,
                null, null, null);
        boolean exists = false;
        if (c != null) {
            exists = c.moveToFirst();
            c.close();
        }

        return exists;
    }

    /**
     * Returns position 5 of the first matching row. Gives "" for an empty number or no match, but
     * a stored null comes back as null.
     */
    public static String getSortName(String num) {
        String sort = "";
        if (TextUtils.isEmpty(num)) {
            return sort;
        }

        String selection = "number=? AND belongto=?";
        String[] selectionArgs = new String[]{num, SMMSManager.instance.getAccountStore().getUserId()};

        DatabaseManager db = DatabaseManager.INSTANCE;
        Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                sort = c.getString(5);
            }

            c.close();
        }

        return sort;
    }

    /**
     * Returns position 9 of the first matching row, or null for an empty number, no match or a
     * stored null.
     */
    public static String getPortraitLocalPath(String number) {
        String portraitPath = null;

        if (!TextUtils.isEmpty(number)) {
            String selection = "number=? AND belongto=?";
            String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};

            DatabaseManager db = DatabaseManager.INSTANCE;
            Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs, null, null,
                    null);
            if (null != c) {
                if (c.moveToFirst()) {
                    portraitPath = c.getString(9);
                }
                c.close();
            }
        }

        return portraitPath;
    }

    /**
     * Works like getPortraitLocalPath but reads position 11.
     */
    public static String getPortraitThumbLocalPath(String number) {
        String portraitThumbnailPath = null;
        if (!TextUtils.isEmpty(number)) {
            String selection = "number=? AND belongto=?";
            String[] selectionArgs = new String[]{number, SMMSManager.instance.getAccountStore().getUserId()};

            DatabaseManager db = DatabaseManager.INSTANCE;
            Cursor c = db.getDatabase().query("smms_contacts", null, selection, selectionArgs, null, null,
                    null);
            if (null != c) {
                if (c.moveToFirst()) {
                    portraitThumbnailPath = c.getString(11);
                }
                c.close();
            }
        }
        return portraitThumbnailPath;
    }

}
