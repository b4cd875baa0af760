/*
 * Stores nickname, portrait and two local portrait paths for each number in the smms_card table of
 * the shared DatabaseManager.INSTANCE database, and reads them back. Instances only hold values,
 * and the static methods do the storage work. save picks between insert and update by first
 * calling findByNumber. Every read matches on the number column and takes only the first row
 * found.
 */
package com.renbevik.ssms.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.utils.StringUtils;

public class CardRecord {
    /**
     * Key of the stored row: every query and the update's WHERE clause match on this value, and it
     * has no setter, so a record stays tied to one number.
     */
    private String number;

    private String portrait;

    private String nick;

    private String portraitLocalPath;

    private String portraitThumbnailLocalPath;

    /**
     * Leaves the three portrait fields null, so update writes only nick for such a record; e.g.
     * ("123", "Bo") sets nick to "Bo" and keeps the stored portrait columns.
     */
    public CardRecord(String number, String nick) {
        this.number = number;
        this.nick = nick;
    }

    public CardRecord(String number, String nick, String portrait, String portraitLocalPath,
                      String portraitThumbnailLocalPath) {
        this.number = number;
        this.nick = nick;
        this.portrait = portrait;
        this.portraitLocalPath = portraitLocalPath;
        this.portraitThumbnailLocalPath = portraitThumbnailLocalPath;
    }

    /**
     * Returns what the chosen branch returns: a row count from update, or the new row id (-1 on
     * failure) from insert. An empty number makes findByNumber return null, so such a record goes
     * to insert.
     */
    public static long save(CardRecord record) {
        // 判断表格中是否有此CardRecord
        CardRecord cardRecord = CardRecord.findByNumber(record.getNumber());
        if (cardRecord != null) {
            // 更新
            return CardRecord.update(record);
        } else {
            // 新增
            return CardRecord.insert(record);
        }
    }

    /**
     * Writes all five columns, null values included, so a new row never picks up column defaults
     * for them.
     */
    public static long insert(CardRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("number", record.getNumber());
        cv.put("nick", record.getNick());
        cv.put("portrait", record.getPortrait());
        cv.put("portrait_local_path", record.getPortraitLocalPath());
        cv.put("portrait_thumbnail_local_path", record.getPortraitThumbnailLocalPath());

        DatabaseManager db = DatabaseManager.INSTANCE;
        return db.getDatabase().insert("smms_card", "number", cv);
    }

    /**
     * Null fields are left out of the values, so they keep their stored contents; this method
     * cannot set a column back to null.
     */
    public static long update(CardRecord record) {
        // 更新
        Log.d("upload:update");
        DatabaseManager db = DatabaseManager.INSTANCE;
        ContentValues cv = new ContentValues();
        if (record.getNick() != null) {
            cv.put("nick", record.getNick());
        }
        if (record.getPortrait() != null) {
            cv.put("portrait", record.getPortrait());
        }
        if (record.getPortraitLocalPath() != null) {
            cv.put("portrait_local_path", record.getPortraitLocalPath());
        }
        if (record.getPortraitThumbnailLocalPath() != null) {
            cv.put("portrait_thumbnail_local_path", record.getPortraitThumbnailLocalPath());
        }
        // When every optional field is null there is nothing to write, and 0 is the same "no rows
        // changed" count a real update would report.
        if (cv.size() == 0) {
            return 0;
        }
        String whereClause = "number=?";
        return db.getDatabase().update("smms_card", cv, whereClause, new String[]{record.getNumber()});
    }

    public static CardRecord findByNumber(String number) {
        CardRecord card = null;

        DatabaseManager db = DatabaseManager.INSTANCE;
        String selection = "number=?";
        String[] selectionArgs = new String[]{number};

        // An empty number returns null before any query runs, so the selection built above goes
        // unused.
        if (StringUtils.isEmpty(number)) {
            return card;
        }

        Cursor c = db.getDatabase().query("smms_card", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                // Columns are looked up by name here, so this read does not depend on the table's
                // column order.
                String nick = c.getString(c.getColumnIndex("nick"));
                String portrait = c
                        .getString(c.getColumnIndex("portrait"));
                String portraitLocalPath = c
                        .getString(c
                                .getColumnIndex("portrait_local_path"));
                String portraitThumbnailLocalPath = c
                        .getString(c
                                .getColumnIndex("portrait_thumbnail_local_path"));
                // The number passed in is reused rather than read back from the row.
                card = new CardRecord(number, nick, portrait, portraitLocalPath,
                        portraitThumbnailLocalPath);
            }
            c.close();
        }

        return card;
    }

    /**
     * Same lookup as findByNumber but returns only the thumbnail path: null for an empty number,
     * no matching row, or a stored null.
     */
    public static String queryThumbnailPath(String number) {
        String result = null;

        DatabaseManager db = DatabaseManager.INSTANCE;

        String selection = "number=?";
        String[] selectionArgs = new String[]{number};

        if (StringUtils.isEmpty(number)) {
            return result;
        }

        Cursor c = db.getDatabase().query("smms_card", null, selection, selectionArgs, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("portrait_thumbnail_local_path"));
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns the portrait column for the number, or null in the same cases as queryThumbnailPath.
     */
    public static String queryPortrait(String number) {
        String result = null;

        DatabaseManager db = DatabaseManager.INSTANCE;

        String selection = "number=?";
        String[] selectionArgs = new String[]{number};

        if (StringUtils.isEmpty(number)) {
            return result;
        }

        Cursor c = db.getDatabase().query("smms_card", null, selection, selectionArgs, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("portrait"));
            }
            c.close();
        }
        return result;
    }

    public String getNumber() {
        return number;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNick() {
        return nick;
    }

    public void setPortraitLocalPath(String portraitLocalPath) {
        this.portraitLocalPath = portraitLocalPath;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortraitThumbnailLocalPath(String portraitThumbnailLocalPath) {
        this.portraitThumbnailLocalPath = portraitThumbnailLocalPath;
    }

    public String getPortraitLocalPath() {
        return portraitLocalPath;
    }

    public String getPortraitThumbnailLocalPath() {
        return portraitThumbnailLocalPath;
    }

}
