/*
 * Reads and writes rows of the conversation table, one row per address, and wraps a loaded row in
 * an instance. Methods that use DatabaseManager's database scope rows to the account name from
 * AccountManager through belong_to. The summary column is encrypted with EncryptUtils on each
 * write and decrypted in the constructor. Writes mostly follow a check-then-act pattern:
 * listConversations reports whether the address already has a row, and the caller then updates or
 * inserts. is_hidden is written from PasswordManager's current password id in several places and
 * compared with it in countUnread, so filtered reads see one hidden state at a time.
 */
package com.renbevik.ssms.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationStore {

    static Logger log = new Logger("Conversation", true);

    private String address;

    /**
     * Held in plain text; the constructor decrypts the stored column before keeping it.
     */
    private String summary;

    private String timestamp;

    private boolean read;

    private boolean hasDraft;

    /**
     * Value of conversation_type, the same column getTypeByAddress reads.
     */
    private int type;

    private String background;

    /**
     * Read with getInt although writes store is_hidden as text; SQLite converts numeric text when
     * read as an integer.
     */
    private int hidden;

    /**
     * Pinned flag, true when column 10 holds 1.
     */
    private boolean top;

    private String draft;

    /**
     * Expects the summary as stored, that is encrypted, and decrypts it, so getSummary yields
     * plain text. The security column is not carried by an instance.
     */
    public ConversationStore(String address, String summary, String timestamp, boolean read, boolean hasDraft, int type,
            String bg, int hidden, boolean top, String draft) {
        this.address = address;
        this.summary = EncryptUtils.getInstance().decryptAes(summary);
        this.timestamp = timestamp;
        this.read = read;
        this.hasDraft = hasDraft;
        this.type = type;
        this.background = bg;
        this.hidden = hidden;
        this.top = top;
        this.draft = draft;
    }

    /**
     * Moves every conversation of the current account whose is_hidden equals oldState to the id
     * from PasswordManager.loadCurrentPasswordId, returning the number of rows changed. Example:
     * with oldState 0 and a current id of 3, every row stored as "0" becomes "3".
     */
    public static long updateHiddenState(int oldState) {
        ContentValues cv = new ContentValues();
        cv.put("is_hidden", Integer.toString(PasswordManager.loadCurrentPasswordId()));
        return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                             cv,
                                                             "is_hidden= ? AND belong_to=?",
                                                             new String[] { Integer.toString(oldState),
                                                                             currentAccount() });
    }

    /**
     * Matches on is_hidden alone, with no belong_to filter, so it changes matching rows of every
     * account in db.
     */
    public static long updateHiddenState(SQLiteDatabase db, int oldState, int hidden, String account) {
        ContentValues cv = new ContentValues();
        cv.put("is_hidden", Integer.toString(hidden));
        return db.update("conversation", cv, "is_hidden= ? ", new String[] { Integer.toString(oldState) });
    }

    /**
     * Stores timing and level as the JSON from SendTiming.toJson in conversation_security;
     * getSecurityByAddress parses it back with the string constructor. Returns the rows updated, 0
     * when the address has no row.
     */
    public static long setSecurity(String address, int timing, int level) {
        ContentValues cv = new ContentValues();
        cv.put("conversation_security", new SendTiming(timing, level).toJson());

        return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                             cv,
                                                             "address= ? AND belong_to=?",
                                                             new String[] { address, currentAccount() });
    }

    /**
     * Encrypts before writing so the column stays in the form the constructor decrypts; no other
     * column is touched.
     */
    public static long setSummary(String address, String summary) {
        ContentValues cv = new ContentValues();
        cv.put("summary", EncryptUtils.getInstance().encryptAes(summary));

        return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                             cv,
                                                             "address= ? AND belong_to=?",
                                                             new String[] { address, currentAccount() });
    }

    /**
     * Update half of upsertConversation: rewrites the read flag, summary, time, draft flag and
     * type, and leaves is_hidden, top, background and security as stored.
     */
    private static long updateConversation(String address, String summary, String timestamp, boolean isRead,
            boolean hasDraft, int type) {
        ContentValues cv = new ContentValues();
        cv.put("is_read", isRead ? 1 : 0);
        cv.put("summary", EncryptUtils.getInstance().encryptAes(summary));

        cv.put("timestamp", timestamp);
        cv.put("has_draft", hasDraft);
        cv.put("conversation_type", type);

        return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                             cv,
                                                             "address= ? AND belong_to=?",
                                                             new String[] { address, currentAccount() });
    }

    /**
     * Creates a row without checking for an existing one; upsertConversation and saveConversation
     * call it only after listConversations found none. Returns the new row id, or -1 if SQLite
     * rejects the insert.
     */
    public static long insertConversation(String address, String summary, String timestamp, boolean isRead,
            boolean hasDraft, int hidden, int type) {
        ContentValues cv = new ContentValues();
        cv.put("address", address);
        cv.put("is_read", isRead ? 1 : 0);
        cv.put("summary", EncryptUtils.getInstance().encryptAes(summary));
        cv.put("timestamp", timestamp);
        cv.put("has_draft", hasDraft ? 1 : 0);
        cv.put("is_hidden", Integer.toString(hidden));
        // belong_to is what every later account-scoped lookup filters on, so this stamp makes the
        // row visible to them.
        cv.put("belong_to", currentAccount());
        cv.put("conversation_type", type);

        return DatabaseManager.INSTANCE.getDatabase().insert("conversation", "address", cv);
    }

    /**
     * Sets the pinned flag that listConversationsByHidden sorts on first. When the address has no
     * row yet, a read row is created with an encrypted empty summary, the current time and the
     * current password id, so the pin takes effect at once.
     */
    public static long setTopConversation(String address, boolean top, int type) {
        //检查是否存在会话表项
        List<ConversationStore> stores = listConversations(address);
        if (stores.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("top_conversation", top ? 1 : 0);

            return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                                 cv,
                                                                 "address= ? AND belong_to=?",
                                                                 new String[] { address, currentAccount() });
        } else {
            //不存在，创建一个
            ContentValues cv = new ContentValues();
            cv.put("address", address);
            cv.put("is_read", 1);
            cv.put("summary", EncryptUtils.getInstance().encryptAes(""));
            cv.put("timestamp", TimeUtils.getCurrentTime());
            cv.put("has_draft", 0);
            cv.put("is_hidden", Integer.toString(PasswordManager.getCurrentPasswordId()));
            cv.put("belong_to", currentAccount());
            cv.put("conversation_type", type);
            cv.put("top_conversation", top ? 1 : 0);

            return DatabaseManager.INSTANCE.getDatabase().insert("conversation", "address", cv);
        }
    }

    /**
     * A null or empty address drops the address filter and returns every conversation of the
     * account, newest timestamp first. Rows map to instances by column position: 1 address, 2
     * summary, 3 timestamp, 4 read, 5 draft flag, 6 type, 7 background, 8 hidden, 10 top, 11
     * draft; column 9, the security JSON, is skipped.
     */
    public static ArrayList listConversations(String address) {
        ArrayList ret = new ArrayList();
        String selection = "address= ? AND belong_to=?";
        String[] selectionArgs = new String[] { address, currentAccount() };

        if (address == null || address.equals("")) {
            selection = "belong_to=?";
            selectionArgs = new String[] { currentAccount() };

        }
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     selection,
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ConversationStore store = new ConversationStore(cursor.getString(1),
                                                                cursor.getString(2),
                                                                cursor.getString(3),
                                                                cursor.getInt(4) == 1,
                                                                cursor.getInt(5) == 1,
                                                                cursor.getInt(6),
                                                                cursor.getString(7),
                                                                cursor.getInt(8),
                                                                cursor.getInt(10) == 1, cursor.getString(11));
                ret.add(store);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Same mapping as listConversations, filtered to one hidden state and ordered with pinned rows
     * first, then newest. Example: rows A (top 0, time 9) and B (top 1, time 5) come back as B,
     * then A.
     */
    public static ArrayList listConversationsByHidden(String address, int hidden) {
        ArrayList ret = new ArrayList();
        String selection = "address=? AND is_hidden= ? AND belong_to=?";
        String[] selectionArgs = new String[] { address, Integer.toString(hidden), currentAccount() };

        if (address == null || address.equals("")) {
            selection = "is_hidden= ? AND belong_to=?";
            selectionArgs = new String[] { Integer.toString(hidden), currentAccount() };
        }

        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     selection,
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "top_conversation DESC,timestamp DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ConversationStore store = new ConversationStore(cursor.getString(1),
                                                                cursor.getString(2),
                                                                cursor.getString(3),
                                                                cursor.getInt(4) == 1,
                                                                cursor.getInt(5) == 1,
                                                                cursor.getInt(6),
                                                                cursor.getString(7),
                                                                cursor.getInt(8),
                                                                cursor.getInt(10) == 1, cursor.getString(11));
                ret.add(store);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Encrypts column 2 of every row in place across all accounts. It expects summaries still in
     * plain text; rows already encrypted would be encrypted a second time.
     */
    public static void encryptAllSummaries(SQLiteDatabase db) {
        Cursor cursor = db.query("conversation", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("summary", EncryptUtils.getInstance().encryptAes(cursor.getString(2)));
                // Matching on the _ID read from column 0 makes each update hit exactly the row
                // just read.
                db.update("conversation", contentValues, "_ID=?", new String[] { String.valueOf(cursor.getLong(0)) });
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * The title is the conversation address and the encrypted-body field carries the timestamp. An
     * empty stored time means no row exists yet.
     */
    public static void saveDownloadConversation(AudioMessage downloadTask) {
        String time = getTimestampByAddress(downloadTask.getTitle());
        // Timestamps are compared as strings. When a row exists and its time is not older than
        // the task's, only the read flag is cleared. Otherwise the row is upserted with the task
        // content as summary.
        if (!time.equals("") && time.compareTo(downloadTask.getEncryptedBody()) >= 0) {
            markRead(downloadTask.getTitle(), false);
        } else {
            // By argument position, the task type text goes into summary, the encrypted body into
            // timestamp, the current password id into is_hidden and the task flag into
            // conversation_type; read and draft flags start false.
            upsertConversation(    downloadTask.getTitle(),
                                   downloadTask.getType().toString(),
                                   downloadTask.getEncryptedBody(),
                                   false,
                                   false,
                                   PasswordManager.loadCurrentPasswordId(), downloadTask.getFlag());
        }
    }

    /**
     * An address that StringUtils.isEmpty accepts changes nothing.
     */
    public static void markRead(String address, boolean read) {

        if (!StringUtils.isEmpty(address)) {
            ContentValues cv = new ContentValues();
            cv.put("is_read", read ? 1 : 0);

            DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                          cv,
                                                          "address= ? AND belong_to=?",
                                                          new String[] { address, currentAccount() });
        }
    }

    /**
     * Moves one conversation to another hidden state, stored as text like every other is_hidden
     * write.
     */
    public static long setHidden(String address, int hidden) {
        ContentValues cv = new ContentValues();
        cv.put("is_hidden", Integer.toString(hidden));

        return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                             cv,
                                                             "address= ? AND belong_to=?",
                                                             new String[] { address, currentAccount() });
    }

    /**
     * Only the background column changes; the new value is logged before the write.
     */
    public static long setBackground(String address, String bg) {
        ContentValues cv = new ContentValues();
        cv.put("background", bg);

        log.error("update bg:" + bg);

        return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                             cv,
                                                             "address= ? AND belong_to=?",
                                                             new String[] { address, currentAccount() });
    }

    /**
     * Chooses update or insert by whether listConversations finds a row. On update the hidden
     * argument is ignored, so an existing row keeps its hidden state. A null or empty address
     * makes that lookup return all of the account's rows, so it takes the update path whenever the
     * account has any conversation.
     */
    public static long upsertConversation(String address, String summary, String timestamp, boolean isRead,
            boolean hasDraft, int hidden, int type) {
        List<ConversationStore> stores = listConversations(address);
        return stores.size() > 0 ? updateConversation(address, summary, timestamp, isRead, hasDraft, type)
                : insertConversation(address, summary, timestamp, isRead, hasDraft, hidden, type);
    }

    /**
     * Returns the raw timestamp text of the first matching row, or "" when none exists. There is
     * no ORDER BY, so SQLite decides which of several rows comes first.
     */
    public static String getTimestampByAddress(String address) {
        String[] selectionArgs = new String[] { address, currentAccount() };
        String ret = "";
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "address= ? AND belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                ret = cursor.getString(3);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Reads this conversation's rows from smmsmessage and keeps those whose SendTiming, parsed
     * from column 17, has the requested level. Columns reach Message2 by position, with level and
     * time taken from the parsed timing.
     */
    private ArrayList loadMessages(int level) {
        ArrayList messages = new ArrayList();
        String[] selectionArgs = new String[] { address, currentAccount() };
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("smmsmessage",
                                                                     null,
                                                                     "address=? AND belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     null);
        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext both advances and ends the
            // loop once no rows remain.
            while (cursor.moveToNext()) {
                SendTiming timing = new SendTiming(cursor.getString(17));
                // Messages at any other level are skipped, so the result holds a single level.
                if (timing.getLevel() == level) {
                    Message2 message = new Message2(     cursor.getString(8),
                                                         cursor.getString(1),
                                                         Message2.typeFromCode(cursor.getInt(2)),
                                                         cursor.getString(3),
                                                         cursor.getString(4),
                                                         cursor.getInt(5),
                                                         cursor.getString(6),
                                                         true,
                                                         cursor.getInt(9),
                                                         cursor.getInt(10) == 0,
                                                         cursor.getString(11),
                                                         cursor.getInt(12),
                                                         cursor.getString(13),
                                                         cursor.getInt(14),
                                                         cursor.getString(15),
                                                         cursor.getString(16),
                                                         timing.getLevel(), timing.getTime(),
                                                         cursor.getInt(19), cursor.getString(20), cursor.getString(21),cursor.getString(22));
                    messages.add(message);
                }
            }
            cursor.close();
        }
        return messages;
    }

    /**
     * Stamps every row in db with the current account name, whatever its previous owner, one
     * update per _ID.
     */
    public static void setBelongToAll(SQLiteDatabase db) {
        Cursor cursor = db.query("conversation", null, null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long _id = cursor.getLong(0);
                ContentValues cv = new ContentValues();
                cv.put("belong_to", currentAccount());
                db.update("conversation", cv, "_ID=?", new String[] { String.valueOf(_id) });

                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Reads column 6 of the newest matching row; -1 means the address has no conversation for this
     * account.
     */
    public static int getTypeByAddress(String address) {
        String[] selectionArgs = new String[] { address, currentAccount() };
        int ret = -1;
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "address= ? AND belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                ret = cursor.getInt(6);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * With a null or empty address, deletes every conversation of the account in that hidden
     * state. Returns the number of rows removed.
     */
    public static int deleteHidden(String address, int hiddenState) {
        String hiddenString = Integer.toString(hiddenState);
        String[] selectionArgs = new String[] { address, hiddenString, currentAccount() };
        String selection = "address=? AND is_hidden= ? AND belong_to=?";
        if (address == null || address.equals("")) {
            selection = "is_hidden= ? AND belong_to=?";
            selectionArgs = new String[] { hiddenString, currentAccount() };

        }
        int ret = DatabaseManager.INSTANCE.getDatabase().delete("conversation", selection, selectionArgs);
        return ret;
    }

    /**
     * Unlike upsertConversation, an existing row only gets a new summary, timestamp and draft
     * flag; is_read, conversation_type and is_hidden keep their stored values. The isRead, hidden
     * and type arguments matter only when a row is inserted.
     */
    public static long saveConversation(String address, String summary, String timestamp, boolean isRead,
            boolean hasDraft, int hidden, int type) {
        List<ConversationStore> stores = listConversations(address);
        if (stores.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("summary", EncryptUtils.getInstance().encryptAes(summary));

            cv.put("timestamp", timestamp);
            cv.put("has_draft", hasDraft);

            return DatabaseManager.INSTANCE.getDatabase().update("conversation",
                                                                 cv,
                                                                 "address= ? AND belong_to=?",
                                                                 new String[] { address, currentAccount() });
        } else {
            ContentValues cv = new ContentValues();
            cv.put("address", address);
            cv.put("is_read", isRead ? 1 : 0);
            cv.put("summary", EncryptUtils.getInstance().encryptAes(summary));

            cv.put("timestamp", timestamp);
            cv.put("has_draft", hasDraft ? 1 : 0);
            cv.put("is_hidden", Integer.toString(hidden));
            cv.put("belong_to", currentAccount());
            cv.put("conversation_type", type);

            return DatabaseManager.INSTANCE.getDatabase().insert("conversation", "address", cv);
        }
    }

    /**
     * Column 8 of the newest matching row, or 0 when none exists. Since 0 is also a storable
     * hidden value, a result of 0 alone does not show that a row exists.
     */
    public static int getHiddenByAddress(String address) {
        String[] selectionArgs = new String[] { address, currentAccount() };
        int ret = 0;
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "address= ? AND belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                ret = cursor.getInt(8);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns a default SendTiming when no row matches; otherwise parses column 9, the JSON
     * written by setSecurity.
     */
    public static SendTiming getSecurityByAddress(String address) {
        SendTiming timing = new SendTiming();
        String[] selectionArgs = new String[] { address, currentAccount() };

        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "address= ? AND belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                timing = new SendTiming(cursor.getString(9));
            }
            cursor.close();
        }
        return timing;
    }

    /**
     * True only when a row exists and its top_conversation column holds 1.
     */
    public static boolean isTopByAddress(String address) {
        String[] selectionArgs = new String[] { address, currentAccount() };
        boolean ret = false;
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "address= ? AND belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                ret = (cursor.getInt(10) == 1);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * A null or empty address deletes nothing and returns 0, unlike deleteHidden, where an empty
     * address widens the delete.
     */
    public static int deleteByAddress(String address) {
        int ret = 0;
        if (address != null && !address.equals("")) {
            String[] selectionArgs = new String[] { address, currentAccount() };
            ret = DatabaseManager.INSTANCE.getDatabase().delete("conversation",
                                                                "address= ? AND belong_to=?",
                                                                selectionArgs);
        }
        return ret;
    }

    /**
     * The arguments list the account first to match the order of the placeholders. Returns column
     * 11 of the newest row, or "" without a row; a stored NULL comes back as null.
     */
    public static String getDraftByAddress(String address) {
        String[] selectionArgs = new String[] { currentAccount(), address };
        String ret = "";
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "belong_to=? AND address=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ret = cursor.getString(11);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Lists the account's addresses newest first, keeping only those for which
     * ContactUtils2.countAddresses returns at most 1.
     */
    public static ArrayList listAddresses() {
        String[] selectionArgs = new String[] { currentAccount() };
        ArrayList addresses = new ArrayList();

        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     "belong_to=?",
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String address = cursor.getString(1);
                if (ContactUtils2.countAddresses(address) <= 1)
                    addresses.add(address);

                cursor.moveToNext();
            }
            cursor.close();
        }
        return addresses;
    }

    /**
     * Counts unread rows of the current account whose is_hidden equals
     * PasswordManager.getCurrentPasswordId, stepping through the cursor one row at a time.
     */
    public static int countUnread() {
        String[] selectionArgs = new String[] { Integer.toString(0),
                                               currentAccount(),
                                               Integer.toString(PasswordManager.getCurrentPasswordId()) };
        String selection = "is_read= ? AND belong_to=? AND is_hidden=?";
        int ret = 0;
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     selection,
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret += 1;
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Looks for any row of conversation_type 2 for the account. When there is none, it inserts one
     * with the fixed address customer_service, an encrypted empty summary, the current time and
     * the current password id. The return value reports the state before the call, so false means
     * a row was just created.
     */
    public static boolean ensureCustomerService() {
        boolean exist = false;
        String[] selectionArgs = new String[] { Integer.toString(2), currentAccount() };
        String selection = "conversation_type= ? AND belong_to=?";

        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation",
                                                                     null,
                                                                     selection,
                                                                     selectionArgs,
                                                                     null,
                                                                     null,
                                                                     "timestamp DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exist = true;
            }
            cursor.close();
        }

        if (!exist) {
            ContentValues cv = new ContentValues();
            cv.put("address", "customer_service");
            cv.put("is_read", 1);
            cv.put("summary", EncryptUtils.getInstance().encryptAes(""));
            cv.put("timestamp", TimeUtils.getCurrentTime());
            cv.put("has_draft", 0);
            cv.put("is_hidden", Integer.toString(PasswordManager.loadCurrentPasswordId()));
            cv.put("belong_to", currentAccount());
            cv.put("conversation_type", 2);

            DatabaseManager.INSTANCE.getDatabase().insert("conversation", "address", cv);

        }

        return exist;
    }

    /**
     * Account name used for belong_to in every scoped query and insert; it is read on each call
     * rather than kept here.
     */
    private static String currentAccount() {
        return AccountManager.getAccountName();
    }

    public int getHidden() {
        return hidden;
    }

    /**
     * Takes this conversation's messages at SendTiming.LEVEL_NORMAL and saves each again with one
     * shared millisecond timestamp and false. Then it posts a Message whose what is 3 if any media
     * message's attachment is missing according to SDCardManager, and 2 otherwise. The post comes
     * only after every save, and the saves run on the caller's thread.
     */
    public void refreshStatus(Handler handler) {
        long timestamp = System.currentTimeMillis();
        int status = 2;
        ArrayList<Message2> messages = loadMessages(SendTiming.LEVEL_NORMAL);
        for (Message2 message : messages) {

            MessageType type = message.getType();
            // Only media types are checked, and once a missing attachment sets status to 3, later
            // messages never set it back to 2.
            if (message.isMediaType() && !SDCardManager.attachmentExists(type, message.getAttachment())) {
                status = 3;
            }

            message.saveToDatabase(Long.toString(timestamp), false);
        }

        // Message.obtain takes an instance from the framework's pool instead of allocating a new
        // one.
        Message msg = Message.obtain();
        msg.what = status;
        handler.sendMessage(msg);
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public boolean hasDraft() {
        return hasDraft;
    }

    public boolean isTop() {
        return top;
    }

}
