/*
 * Stores chat messages in the smmsmessage SQLite table and turns its rows into Message2 objects
 * for the conversation screens. Static methods open the database through DatabaseManager. Many of
 * them also filter on belong_to set to the signed-in account name, while lookups by messageID do
 * not. Rows are decoded only through fromCursor, which reads columns by fixed position, so it must
 * change together with the table layout. Bodies stored here go through encryptAes and are
 * decrypted once in the constructor, so an in-memory body is plain text. Each method taking an
 * SQLiteDatabase argument walks every row and rewrites it in bulk on the handle it is given, while
 * instance methods build context menus, copy media into favourites and derive thumbnail paths.
 */
package com.renbevik.ssms.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.h.packet.ContentType;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.compose.viewer.picture.PictureSource;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements PictureSource through getBitmap, getPath and release, all three working from the
 * attachment field.
 */
public class Message2 implements PictureSource, Serializable {

    /**
     * Loaded from is_read, where the column holds 0 for read and 1 for unread; insertRecord,
     * updateReadStatus and fromCursor all apply that inversion.
     */
    private boolean read;

    /**
     * Persisted as the enum ordinal, and fromCursor maps it back with values()[ordinal], so
     * reordering MessageType changes the meaning of stored rows and an out-of-range value throws.
     */
    private MessageType type;

    /**
     * Normalized through ContactUtils2.normalizeNumber by the insert helpers; conversation queries
     * compare it exactly.
     */
    private String address;

    /**
     * Plain text, because the constructor decrypts the stored column value.
     */
    private String body;

    /**
     * Used as the sort key for the newest-first and recent-message queries.
     */
    private String timestamp;

    /**
     * The initial empty string is replaced by the constructor argument, so the field is still null
     * when a caller passes null.
     */
    private String attachment = "";

    /**
     * Either a random UUID from the send helpers or the text of _ID after assignMessageIds; every
     * by-id lookup compares against it.
     */
    private String messageId;

    /**
     * Status codes handled in this class include 1 (reset to 0 by resetStatus), 4 (menus offer
     * resend), 5 (reset to 0 by normalizeDirection) and 6 (the per-peer hidden draft).
     */
    private int status;

    private boolean hidden;

    /**
     * Account name owning the row, read from column 11.
     */
    private String belongTo;

    /**
     * sendMessage and sendSystemNotice write 0, while getWelcomeMessage writes 1 and
     * normalizeDirection writes 1 for status 0 or 1 rows; loadPendingOutgoing selects direction 1.
     */
    private int direction;

    private String sender;

    /**
     * Level and time come from the JSON in the message_security column, parsed by SendTiming in
     * fromCursor and produced again by insertRecord.
     */
    private int securityLevel;

    private int time;

    /**
     * Set together with a new attachment by updateAttachmentDuration and formatted by
     * getDurationText.
     */
    private int duration;

    /**
     * Loaded from column 12 and read back in this class only by toString.
     */
    private int successCount;

    private String notExistsUsers;

    /**
     * Preferred by getAttachmentPath unless it is empty or equals the marker string checked there.
     */
    private String thumbnail;

    /**
     * Values 3 and 4 hide the row from findLatestVisible and limit menus to delete;
     * updateDeleteStatusById refuses to move it from 1 to 2.
     */
    private int deleteStatus;

    /**
     * Semicolon-separated list, counted by getReadUserCount; deletedUsers below uses the same
     * format with getDeletedUserCount.
     */
    private String readUsers;

    private String deletedUsers;

    /**
     * Shared by all instances; starts at 20 and is overwritten by setPageSize, which
     * loadRecentMessages calls with the number of rows it walked.
     */
    private static int pageSize = 20;

    /**
     * Index in newest-first order, set by loadConversationNewestFirst; the other loaders leave it
     * at 0.
     */
    public int position;

    private String deleteTimestamp;

    /**
     * UI selection flag only; no method here persists it.
     */
    private boolean selected = false;

    public Message2(String msgId, String address, MessageType type,
                    String body, String timestamp, int status, String attachment,
                    boolean hidden, int duration, boolean isRead, String userId) {
        // Short form for rows without group, security or delete data: userId becomes belongTo and
        // the remaining fields get zeros and empty strings. The body is still decrypted, so the
        // placeholder rows built in loadConversation and loadRecentMessages pass an encrypted
        // body.
        this(msgId, address, type, body, timestamp, status, attachment, hidden, duration, isRead, userId, 0, "", 0, "", "", 0, 0, 0, "", "", "");
    }

    public Message2(String msgId, String address, MessageType type,
                    String body, String timestamp, int status, String attachment,
                    boolean hidden, int duration, boolean read, String belongTo, int successcount,
                    String notExistsUsers, int direction, String thumbnail, String sender,
                    int securityLevel, int time, int deleteStatus, String deleteTimestamp, String readUsers, String deletedUsers) {
        this.messageId = msgId;
        this.address = address;
        this.type = type;
        // Because decryption happens here, callers must pass the stored form: fromCursor passes
        // the raw column and the placeholders pass encryptAes output.
        this.body = EncryptUtils.getInstance().decryptAes(body);
        this.timestamp = timestamp;
        this.status = status;
        // attachments stored under the old app directory are moved to the hidden one
        this.attachment = attachment != null && attachment.startsWith(SDCardManager.appDir) ? attachment.replace(SDCardManager.appDir, SDCardManager.hiddenAppDir) : attachment;
        this.hidden = hidden;
        this.duration = duration;
        this.read = read;
        this.belongTo = belongTo;
        this.successCount = successcount;
        this.notExistsUsers = notExistsUsers;
        this.direction = direction;
        this.thumbnail = thumbnail;
        this.sender = sender;
        this.securityLevel = securityLevel;
        this.time = time;
        this.deleteStatus = deleteStatus;
        this.deleteTimestamp = deleteTimestamp;
        this.readUsers = readUsers;
        this.deletedUsers = deletedUsers;
    }

    /**
     * Loads every outgoing row of the signed-in account whose delete status is 0 and hands each
     * one to a single MessageTimerManager created with a null argument.
     */
    public static void resendUnsent() {
        ArrayList<Message2> unsentList = loadPendingOutgoing();
        MessageTimerManager timerManager = new MessageTimerManager(null);
        for (Message2 message : unsentList) {
            timerManager.addTimer(message);
        }
    }

    /**
     * Account name written to belong_to on inserts and used as the owner filter in owner-scoped
     * queries and updates.
     */
    private static String currentOwner() {
        return AccountManager.getAccountName();
    }

    /**
     * Reads the row's column index 14 and its deleted_users list, then writes the new status and
     * time, plus the list reworked by StringUtils.moveToEnd when deletedUserId is not empty. The
     * write happens only when the value read was 0; otherwise -1 is returned. A missing row also
     * reads as 0, so the update still runs and returns 0 rows.
     */
    public static int updateDeleteStatus(String msgId, int deleteStatus, String deleteTimestamp, String deletedUserId) {
        int myOldDeleteStatus = 0;
        String deletedUserList = "";
        String[] selectionArgs = {msgId};
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = db.query("smmsmessage", null, "messageID=? ",
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                myOldDeleteStatus = cursor.getInt(14);
                int deletedUserIndex = cursor.getColumnIndex("deleted_users");
                deletedUserList = cursor.getString(deletedUserIndex);
            }
            cursor.close();
        }
        int ret = -1;
        // Once a non-zero value is stored, later calls never overwrite it or the user list. For
        // example, a first call with 3 writes and returns 1, and a second call with 4 returns -1.
        if (myOldDeleteStatus == 0) {
            ContentValues cv = new ContentValues();
            cv.put("delete_status", deleteStatus);
            cv.put("delete_timestamp", deleteTimestamp);
            if (!StringUtils.isEmpty(deletedUserId)) {
                Log.d("put: delete users");
                deletedUserList = StringUtils.moveToEnd(deletedUserList, deletedUserId);
                cv.put("deleted_users", deletedUserList);
            }
            ret = DatabaseManager.getDatabase().update("smmsmessage", cv, "messageID=?", new String[]{msgId});
        }
        return ret;
    }

    /**
     * The body is stored encrypted to match the decryption in the constructor; the result is the
     * number of rows changed.
     */
    public static int updateBody(String bodyId, String body) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("body", EncryptUtils.getInstance().encryptAes(body));
        return db.update("smmsmessage", cv, "messageID=?", new String[]{bodyId});
    }

    /**
     * Rewrites every row of the signed-in account that points at oldAttachment and sets its
     * duration. String.valueOf turns a null old path into the text "null", which then matches only
     * rows holding that literal text.
     */
    public static int updateAttachmentDuration(String oldAttachment,
                                               String newAttachment, int duration) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("attachment", newAttachment);
        cv.put("duration", duration);
        return db.update("smmsmessage", cv, "attachment=? AND belong_to=?",
                new String[]{String.valueOf(oldAttachment), currentOwner()});
    }

    /**
     * Delegates to the message DAO with 0 as the second argument; the returned count comes from
     * the DAO.
     */
    public static int insertMessageRecord(String peerAddr, String body, String timestamp, boolean read, String messageId) {
        return DatabaseManager.getMessageDao().updateStatusAndReadUsers(peerAddr, 0, body, timestamp, read, messageId);
    }

    public static int insertMessageBatch(String fromNumber, ArrayList mediaList) {
        return DatabaseManager.getMessageDao().appendNotMixinUsers(fromNumber, mediaList);
    }

    /**
     * Uses the same inversion as insertRecord: true is stored as 0.
     */
    public static int updateReadStatus(String messageId, boolean isRead) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_read", isRead ? 0 : 1);
        return db.update("smmsmessage", cv, "messageID=?", new String[]{messageId});
    }

    /**
     * Counts image, audio and video messages whose attachment file exists on disk; files and other
     * types are ignored. For example, one image with a deleted file and two audios whose files
     * exist give 2.
     */
    public static int countExistingMedia(ArrayList<Message2> msgList) {
        int ret = 0;
        for (Message2 msg : msgList) {
            if ((msg.getType() == MessageType.IMAGE || msg.getType() == MessageType.AUDIO || msg.getType() == MessageType.VIDEO) &&
                    new File(msg.getAttachment()).exists()) {
                ++ret;
            }
        }
        return ret;
    }

    /**
     * Column positions: 1 address, 2 type ordinal, 3 encrypted body, 4 timestamp, 5 status, 6
     * attachment, 7 hidden flag, 8 messageID, 9 duration, 10 read flag (0 means read), 11
     * belong_to, 12 success count, 13 notExistsUsers, 14 direction, 15 thumbnail, 16 sender, 17
     * security JSON, 19 delete status, 20 delete time, 21 read users, 22 deleted users. Column 18
     * is not read.
     */
    public static Message2 fromCursor(Cursor cursor) {
        SendTiming timing = new SendTiming(cursor.getString(17));
        return new Message2(cursor.getString(8), cursor.getString(1), MessageType.values()[cursor.getInt(2)],
                cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7) == 1,
                cursor.getInt(9), cursor.getInt(10) == 0, cursor.getString(11), cursor.getInt(12),
                cursor.getString(13), cursor.getInt(14), cursor.getString(15), cursor.getString(16),
                timing.getLevel(), timing.getTime(), cursor.getInt(19), cursor.getString(20), cursor.getString(21), cursor.getString(22));
    }

    /**
     * Maps each listed ContentType to the MessageType of the same name; any other value, null
     * included, falls through to TEXT.
     */
    public static MessageType toMessageType(ContentType type) {
        return type == ContentType.IMAGE ? MessageType.IMAGE : (type == ContentType.AUDIO ? MessageType.AUDIO :
                (type == ContentType.VIDEO ? MessageType.VIDEO : (type == ContentType.FILE ? MessageType.FILE :
                        (type == ContentType.EXPRESSION ? MessageType.EXPRESSION : (type == ContentType.LOCATE ? MessageType.LOCATE :
                                (type == ContentType.CONTACT ? MessageType.CONTACT : (type == ContentType.NOTE ? MessageType.NOTE :
                                        (type == ContentType.GROUP_SHARE ? MessageType.GROUP_SHARE : (type == ContentType.HISTORY ? MessageType.HISTORY : MessageType.TEXT)))))))));
    }

    /**
     * Stores a downloaded item as a new row with status 1 through sendMessageWithId and returns
     * the id that was used.
     */
    public static String saveDownloadedMessage(AudioMessage audioMsg) {
        return sendMessageWithId(audioMsg.getTitle(), audioMsg.getType(), audioMsg.getBody(), audioMsg.getLocalPath(), 1,
                audioMsg.getEncryptedBody(), audioMsg.getDuration(), false, audioMsg.getUrl(), audioMsg.getReadState(),
                audioMsg.getSender(), audioMsg.getSecurityLevel(), audioMsg.getTime());
    }

    /**
     * Normalizes the address and creates a random UUID when no id is given, so the returned id can
     * be used for later status updates. Rows written here get direction 0, an empty sender and
     * hidden 0.
     */
    public static String sendMessage(String address, MessageType type, String body, String attachment,
                                     int status, String timestamp, int duration, boolean read, int securityLevel, int time, String messageId) {
        address = ContactUtils2.normalizeNumber(address);
        if (StringUtils.isEmpty(messageId)) {
            messageId = UUID.randomUUID().toString();
        }
        return insertRecord(address, type, body, timestamp, status, attachment,
                false, duration, read, messageId, 0, "", securityLevel, time);
    }

    public static String sendMessageWithId(String address, MessageType type, String body, String attachment,
                                           int status, String timestamp, int duration, boolean hidden, String messageId, int direction, String sender, int securityLevel, int time) {
        String _address = ContactUtils2.normalizeNumber(address);
        String _messageId = messageId;
        // messages to oneself get a fresh id so they do not collide with the sent copy
        if (_address.equals(SMMSManager.instance.getAccountStore().getUserId())) {
            _messageId = UUID.randomUUID().toString();
        }
        return insertRecord(_address, type, body, timestamp,
                status, attachment, false, duration, hidden, _messageId, direction, sender, securityLevel, time);
    }

    /**
     * Single write path shared by the send helpers, sendSystemNotice and getWelcomeMessage. It
     * stores the type as an ordinal, the body encrypted, the read flag inverted (0 = read),
     * belong_to as the current account, an empty not_mixin_user, and level and time as SendTiming
     * JSON. It returns the messageId it was given; the row id or -1 from insert is discarded.
     */
    private static String insertRecord(String address, MessageType type, String body, String timestamp, int status,
                                       String attachment, boolean hidden, int duration, boolean read, String messageId,
                                       int direction, String sender, int securityLevel, int time) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("address", address);
        cv.put("type", type.ordinal());
        cv.put("body", EncryptUtils.getInstance().encryptAes(body));
        cv.put("timestamp", timestamp);
        cv.put("status", status);
        cv.put("attachment", attachment);
        cv.put("ishidden", hidden ? 1 : 0);
        cv.put("messageID", messageId);
        cv.put("duration", duration);
        cv.put("is_read", read ? 0 : 1);
        cv.put("belong_to", currentOwner());
        cv.put("not_mixin_user", "");
        cv.put("direction", direction);
        cv.put("sender", sender);
        cv.put("message_security", new SendTiming(securityLevel, time).toJson());
        // The "address" null-column argument lets SQLite accept the insert even if the values were
        // empty.
        db.insert("smmsmessage", "address", cv);
        return messageId;
    }

    /**
     * Inserts a system notice for the normalized number under a new random id and returns that id.
     */
    public static String sendTextMessage(String toNumber, String body,
                                         String timestamp) {
        return sendSystemNotice(ContactUtils2.normalizeNumber(toNumber), body, timestamp, UUID.randomUUID().toString());
    }

    /**
     * System notices are stored as read, with direction 0, no attachment, and level and time both
     * 0.
     */
    public static String sendSystemNotice(String toNumber, String body,
                                          String timestamp, String msgId) {
        String fromNumber = ContactUtils2.normalizeNumber(toNumber);
        return insertRecord(fromNumber, MessageType.SYS_MESSAGE, body,
                timestamp, 0, "", false, 0, true, msgId, 0, "", 0, 0);
    }

    /**
     * Returns every row for the peer in query order. When the cursor has more than five rows, a
     * placeholder with id "-1" is placed first; for example, seven rows give a list of eight.
     */
    public static ArrayList<Message2> loadConversation(String address) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<Message2> messageList = new ArrayList<Message2>();
        Cursor cursor = db.query("smmsmessage", null, "address=? AND belong_to=?",
                new String[]{address, currentOwner()}, null,
                null, null);

        // placeholder entry heading a long conversation
        if (cursor.getCount() > 5) {
            // The body is encrypted here only so that the constructor's decryption turns it back
            // into the fixed text.
            Message2 showMore = new Message2("-1", "xxxxx", MessageType.TEXT,
                    EncryptUtils.getInstance().encryptAes("xxxxxx"), SmileyUtils.getCurrentDateTime(),
                    0, "xxxxxxx", true, 0, true,
                    currentOwner());
            messageList.add(showMore);
        }
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                messageList.add(fromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return messageList;
    }

    /**
     * Filters in memory rather than in SQL because the level sits inside the JSON in column 17;
     * each matching row is then decoded by fromCursor, which parses that JSON again.
     */
    public static ArrayList<Message2> loadConversationByType(String from, int level) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<Message2> result = new ArrayList<Message2>();
        Cursor c = db.query("smmsmessage", null, "address=? AND belong_to=?",
                new String[]{from, AccountManager.getAccountName()}, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                SendTiming info = new SendTiming(c.getString(17));
                if (info.getLevel() == level) {
                    result.add(fromCursor(c));
                }
                c.moveToNext();
            }
            c.close();
        }
        return result;
    }

    /**
     * Overwrites messageID of every row with the decimal text of its _ID. For example, row 42 gets
     * "42", replacing any UUID already there.
     */
    public static void assignMessageIds(SQLiteDatabase db) {
        Cursor c = db.query("smmsmessage", null, null, null, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long id = c.getLong(0);
                ContentValues cv = new ContentValues();
                cv.put("messageID", Long.toString(id));
                db.update("smmsmessage", cv, "_ID=?", new String[]{String.valueOf(id)});
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * Saves the per-peer hidden draft (status 6) of this account: it updates the draft if one
     * exists and inserts it otherwise. The update matches by address, status and owner, so if
     * several status-6 rows exist, all of them receive the same values. The timestamp is refreshed
     * to the current time on each call.
     */
    public static void upsertHiddenMessage(String address,
                                           MessageType type, String body, String attachment) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        String[] selectPhone = {address, Integer.toString(6),
                AccountManager.getAccountName()};

        Cursor cursor = db.query("smmsmessage", null,
                "address=? AND status=? AND belong_to=?", selectPhone, null,
                null, null);

        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("type", type.ordinal());
        values.put("body", EncryptUtils.getInstance().encryptAes(body));
        values.put("status", 6);
        values.put("attachment", attachment);
        values.put("timestamp", TimeUtils.getCurrentTime());
        values.put("ishidden", 1);
        values.put("belong_to", AccountManager.getAccountName());
        values.put("not_mixin_user", "");
        values.put("direction", 0);
        // A null cursor is treated like an empty one, so the draft is inserted.
        if (cursor == null || cursor.getCount() == 0) {
            DatabaseManager.getDatabase().insert("smmsmessage", "address", values);
        } else {
            DatabaseManager.getDatabase().update("smmsmessage", values,
                    "address=? AND status=? AND belong_to=?", selectPhone);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void deleteMessage(String messageId, String attachment, MessageType msgType, String thumbnail) {
        // Deleting first matters: otherwise the reference count below would include this row and
        // the files would never be removed. Paths containing /mnt/sdcard/ are never deleted here.
        DatabaseManager.getDatabase().delete("smmsmessage", "messageID=?", new String[]{messageId});
        // the attachment files go only when no other message refers to them
        if (attachment != null && !attachment.equals("") && attachment.indexOf("/mnt/sdcard/") < 0) {
            Cursor c = DatabaseManager.getDatabase().query("smmsmessage", null, "attachment=?", new String[]{attachment}, null, null, null);
            if (c != null) {
                if (c.getCount() < 1) {
                    FileUtils.deleteFile(attachment);
                    FileUtils.deleteFile(thumbnail);
                }
                c.close();
            }
        }
    }

    /**
     * Wider than isMediaType: NOTE and HISTORY count here too, and getMenuItems uses this test to
     * decide whether a missing file limits the menu to delete.
     */
    public static boolean isMediaOrFileType(MessageType type) {
        return type == MessageType.AUDIO || type == MessageType.IMAGE || type == MessageType.VIDEO || type == MessageType.FILE || type == MessageType.NOTE || type == MessageType.HISTORY;
    }

    /**
     * Matches by messageID only, without the owner filter used by updateAttachmentForOwner.
     */
    public static int updateAttachment(String msgId,
                                       String newAttachment) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("attachment", newAttachment);
        return db.update("smmsmessage", cv, "messageID=?", new String[]{msgId});
    }

    /**
     * Rows come back newest first by the timestamp column, and position records each row's index
     * in that order, starting at 0.
     */
    public static ArrayList<Message2> loadConversationNewestFirst(String address) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<Message2> messageList = new ArrayList<Message2>();
        Cursor cursor = db.query("smmsmessage", null, "address=? AND belong_to=?",
                new String[]{address, currentOwner()}, null,
                null, "timestamp desc");
        if (cursor != null) {
            cursor.moveToFirst();
            int index = 0;
            while (!cursor.isAfterLast()) {
                Message2 msg = fromCursor(cursor);
                msg.position = index++;
                messageList.add(msg);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return messageList;
    }

    /**
     * Returns up to count of the peer's newest rows, newest first, followed by a MOREMSG
     * placeholder when older rows remain. For example, 25 rows with count 20 walk the last 20 rows
     * and append the placeholder, while 12 rows with count 20 return all 12 and no placeholder.
     */
    public static ArrayList<Message2> loadRecentMessages(String address, int count) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        boolean showMoreItem = false;
        ArrayList<Message2> messageList = new ArrayList<Message2>();
        Cursor c = db.query("smmsmessage", null, "address=? AND belong_to=?",
                new String[]{address, AccountManager.getAccountName()}, null,
                null, "timestamp ASC");
        Log.d("smmsmessage query count:" + count);
        // When the table has no more rows than requested, count shrinks to the row count so the
        // loop below visits every row.
        if (c.getCount() > count) {
            showMoreItem = true;
        } else {
            count = c.getCount();
        }

        if (c != null) {
            c.moveToLast();
            // Hidden drafts still use up the budget: with count 20 and two status-6 rows among the
            // last 20, only 18 messages come back.
            int remaining = count;
            // newest first, skipping hidden drafts (status 6)
            while ((!c.isBeforeFirst()) && --remaining >= 0) {
                int status = c.getInt(5);
                if (status != 6) {
                    Message2 sms = fromCursor(c);
                    messageList.add(sms);
                }
                c.moveToPrevious();
            }
            c.close();
        }

        if (showMoreItem) {
            // The placeholder goes after the oldest walked row, and pageSize records how many rows
            // were walked.
            Message2 showMore = new Message2("-1", "xxxxx", MessageType.MOREMSG,
                    EncryptUtils.getInstance().encryptAes("xxxxxx"), SmileyUtils.getCurrentDateTime(),
                    0, "xxxxxxx", false, 0, true, currentOwner());
            setPageSize(count);
            messageList.add(showMore);
        }
        return messageList;
    }

    public static void setPageSize(int n) {
        pageSize = n;
    }

    /**
     * Reads column 3 as it is and writes it back encrypted for every row. Nothing checks whether a
     * body is already encrypted, so this must run once, over plain-text bodies.
     */
    public static void encryptAllBodies(SQLiteDatabase db) {
        Cursor c = db.query("smmsmessage", null, null, null, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String body = c.getString(3);
                ContentValues cv = new ContentValues();
                cv.put("body", EncryptUtils.getInstance().encryptAes(body));
                db.update("smmsmessage", cv, "_ID=?", new String[]{c.getString(0)});
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * Reads column 19 and refuses only the change from 1 to 2, returning -1. For example, stored 1
     * with request 2 leaves the row untouched, while stored 0 with request 2 updates it. A missing
     * row starts at 2, so the update runs and returns 0.
     */
    public static int updateDeleteStatusById(String msgId, int deleteStatus) {
        int myOldDeleteStatus = 2;
        String[] selectionArgs = {msgId};
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = db.query("smmsmessage", null, "messageID=? ",
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                myOldDeleteStatus = cursor.getInt(19);
            }
            cursor.close();
        }
        if (myOldDeleteStatus == 1 && deleteStatus == 2) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put("delete_status", deleteStatus);
        return DatabaseManager.getDatabase().update("smmsmessage", cv, "messageID=?", new String[]{msgId});
    }

    /**
     * Works like updateAttachmentDuration but leaves the duration alone, with the same "null" text
     * for a null old path.
     */
    public static int updateAttachmentForOwner(String oldAttachment,
                                               String newAttachment) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("attachment", newAttachment);
        return db.update("smmsmessage", cv, "attachment=? AND belong_to=?",
                new String[]{String.valueOf(oldAttachment), currentOwner()});
    }

    /**
     * Returns null when no row has the id; when several rows share it, only the first is decoded.
     */
    public static Message2 findById(String msgId) {
        SQLiteDatabase db = DatabaseManager.getDatabase();

        String[] selectionArgs = {msgId};
        Cursor cursor = db.query("smmsmessage", null, "messageID=?",
                selectionArgs, null,
                null, null);

        Message2 msg = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                msg = fromCursor(cursor);
            }
            cursor.close();
        }

        return msg;
    }

    /**
     * Fixed table for codes 0 to 13. Any other code, including negative ones, yields TEXT, which
     * is also the result for 0.
     */
    public static MessageType typeFromCode(int code) {
        MessageType type = MessageType.TEXT;
        switch (code) {
            case 0:
                type = MessageType.TEXT;
                break;
            case 1:
                type = MessageType.IMAGE;
                break;
            case 2:
                type = MessageType.AUDIO;
                break;
            case 3:
                type = MessageType.VIDEO;
                break;
            case 4:
                type = MessageType.UNKNOWN;
                break;
            case 5:
                type = MessageType.MOREMSG;
                break;
            case 6:
                type = MessageType.NOTEBOOK;
                break;
            case 7:
                type = MessageType.NOTEBOOK_DRAFT;
                break;
            case 8:
                type = MessageType.SYS_MESSAGE;
                break;
            case 9:
                type = MessageType.FILE;
                break;
            case 10:
                type = MessageType.EXPRESSION;
                break;
            case 11:
                type = MessageType.LOCATE;
                break;
            case 12:
                type = MessageType.CONTACT;
                break;
            case 13:
                type = MessageType.NOTE;
                break;
        }
        return type;
    }

    /**
     * Blanks the attachment of every row whose path starts with the app's private files directory;
     * the files themselves are not deleted here.
     */
    public static void clearTempAttachments(SQLiteDatabase db) {
        Cursor c = db.query("smmsmessage", null, null, null, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String attachment = c.getString(6);
                if (attachment.startsWith("/data/data/com.renbevik.ssms/files/")) {
                    ContentValues cv = new ContentValues();
                    cv.put("attachment", "");
                    db.update("smmsmessage", cv, "_ID=?", new String[]{c.getString(0)});
                }
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * Delegates to the DAO with an empty third argument, whereas markDelivered passes the current
     * time in that slot.
     */
    public static int markWithStatus(String msgId, int status) {
        return DatabaseManager.getMessageDao().updateStatus(msgId, status, "");
    }

    public static int updateThumbnail(String msgId,
                                      String newAttachment) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("thumbnail", newAttachment);
        return db.update("smmsmessage", cv, "attachment=? AND belong_to=?",
                new String[]{String.valueOf(msgId), currentOwner()});
    }

    /**
     * Rewrites the attachment path of image, video and audio rows that SDCardManager.isCopyable
     * accepts and that are not yet under hiddenAppDir, so rows already pointing there are left
     * alone on a second run.
     */
    public static void migrateMediaPaths(SQLiteDatabase db) {
        Cursor c = db.query("smmsmessage", null, null, null, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MessageType type = MessageType.values()[c.getInt(2)];
                if (type == MessageType.IMAGE || type == MessageType.VIDEO
                        || type == MessageType.AUDIO) {
                    String attachment = c.getString(6);
                    String msgId = c.getString(8);

                    if (SDCardManager.isCopyable(type, attachment)
                            && !attachment.startsWith(SDCardManager.hiddenAppDir)) {
                        ContentValues cv = new ContentValues();
                        cv.put("attachment",
                                SDCardManager.migratedPath(type, attachment));
                        db.update("smmsmessage", cv, "messageID=?",
                                new String[]{msgId});
                    }
                }
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * True only when a row with the id exists and its column index 14 holds 1; a missing row gives
     * false.
     */
    public static boolean hasReceivedFlag(String msgId) {
        boolean isRecvFlag = false;
        SQLiteDatabase db = DatabaseManager.getDatabase();

        String[] selectionArgs = {msgId};
        Cursor cursor = db.query("smmsmessage", null, "messageID=?",
                selectionArgs, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int deliveredId = cursor.getInt(14);
                if (deliveredId == 1) {
                    isRecvFlag = true;
                }
            }
            cursor.close();
        }

        return isRecvFlag;
    }

    /**
     * Same DAO call as markWithStatus, but stamps the current time.
     */
    public static int markDelivered(String msgId, int delivered) {
        return DatabaseManager.getMessageDao().updateStatus(msgId, delivered, TimeUtils.getCurrentTime());
    }

    /**
     * Walks the peer's rows newest first and returns the first one whose delete status (column 19)
     * is neither 3 nor 4 and whose status is not 6. Returns null when there are no rows or every
     * row is skipped.
     */
    public static Message2 findLatestVisible(String address) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Message2 msgLatest = null;
        Cursor c = db.query("smmsmessage", null, "address=? AND belong_to=?",
                new String[]{address,
                        AccountManager.getAccountName()}, null,
                null, "timestamp DESC");
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (c.getInt(19) == 4 || c.getInt(19) == 3 || c.getInt(5) == 6) {
                    c.moveToNext();
                    continue;
                }
                msgLatest = fromCursor(c);
                break;
            }
            c.close();
        }
        return msgLatest;
    }

    /**
     * Copies the attachment into the favourites images directory under encryptedPrefix, then
     * destId, an underscore and the file name after stripPrefix, and returns that destination
     * path. For example, destId "abc" gives favouriteImagesDir/<prefix>abc_<stripped name>.
     */
    private String buildSavedImagePath(String attachment, String destId) {
        String ret = SDCardManager.favouriteImagesDir + File.separator +
                SDCardManager.encryptedPrefix + destId + "_" + SDCardManager.stripPrefix(SDCardManager
                .getFileName(attachment));
        SDCardManager.copyFile(attachment, ret);
        return ret;
    }

    /**
     * Same naming and copy scheme as buildSavedImagePath, targeting the favourites videos
     * directory.
     */
    private String buildSavedVideoPath(String attachPathname, String destId) {
        String ret = SDCardManager.favouriteVideosDir + File.separator +
                SDCardManager.encryptedPrefix + destId + "_" + SDCardManager.stripPrefix(SDCardManager
                .getFileName(attachPathname));
        SDCardManager.copyFile(attachPathname, ret);
        return ret;
    }

    /**
     * Same scheme, targeting the favourites audios directory.
     */
    private String buildSavedAudioPath(String attachPathname, String destId) {
        String ret = SDCardManager.favouriteAudiosDir + File.separator +
                SDCardManager.encryptedPrefix + destId + "_" + SDCardManager.stripPrefix(SDCardManager
                .getFileName(attachPathname));
        SDCardManager.copyFile(attachPathname, ret);
        return ret;
    }

    /**
     * Same scheme, targeting the favourites files directory.
     */
    private String buildSavedFilePath(String attachPathname, String destId) {
        String ret = SDCardManager.favouriteFilesDir + File.separator +
                SDCardManager.encryptedPrefix + destId + "_" + SDCardManager.stripPrefix(SDCardManager
                .getFileName(attachPathname));
        SDCardManager.copyFile(attachPathname, ret);
        return ret;
    }

    /**
     * Same scheme in the favourites thumbnails directory; saveToDatabase passes it a derived
     * thumbnail path rather than the attachment.
     */
    private String buildSavedDocPath(String srcDocPath, String destId) {
        String ret = SDCardManager.favouriteThumbnailsDir + File.separator +
                SDCardManager.encryptedPrefix + destId + "_" + SDCardManager.stripPrefix(SDCardManager
                .getFileName(srcDocPath));
        SDCardManager.copyFile(srcDocPath, ret);
        return ret;
    }

    /**
     * Sets every row with status 1 back to 0, issuing one update per row by messageID.
     */
    public static void resetStatus(SQLiteDatabase db) {
        Cursor c = db.query("smmsmessage", null, null, null, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int status = c.getInt(5);
                if (status == 1) {
                    String msgId = c.getString(8);
                    ContentValues cv = new ContentValues();
                    cv.put("status", 0);
                    db.update("smmsmessage", cv, "messageID=?",
                            new String[]{msgId});
                }
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * For every row: status 0 or 1 sets direction to 1, status 5 becomes status 0, and belong_to
     * is set to the account signed in at call time, so all rows end up owned by that one account.
     */
    public static void normalizeDirection(SQLiteDatabase db) {
        final int DIRECTION_OUT = 1;
        Cursor c = db.query("smmsmessage", null, null, null, null,
                null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long id = c.getLong(0);
                int status = c.getInt(5);
                ContentValues cv = new ContentValues();
                if (status == 0 || status == 1) {
                    cv.put("direction", DIRECTION_OUT);
                } else if (status == 5) {
                    cv.put("status", 0);
                }
                cv.put("belong_to", currentOwner());
                db.update("smmsmessage", cv, "_ID=?", new String[]{String.valueOf(id)});
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * Removes every row returned by loadConversation. Status-6 drafts are deleted with an empty
     * attachment, so no file is touched, and other rows are deleted with their attachment and
     * derived thumbnail path.
     */
    public static void resendFailed(String peerId) {
        ArrayList<Message2> failedList = loadConversation(peerId);
        for (Message2 unsent : failedList) {
            if (unsent.getStatus() == 6) {
                deleteMessage(unsent.getMessageId(), "", unsent.getType(), "");
            } else {
                deleteMessage(unsent.getMessageId(), unsent.getAttachment(), unsent.getType(), unsent.getAttachmentPath());
            }
        }
    }

    /**
     * Loads the row before deleting it because its attachment and thumbnail are still needed
     * afterwards. Returns the removed message's address, or "" when no row had the id.
     */
    public static String deleteByIdAndReturnBody(String messageId) {
        Message2 message = findById(messageId);
        DatabaseManager.getDatabase().delete("smmsmessage", "messageID=?", new String[]{messageId});
        if (message == null) {
            return "";
        }
        String attachment = message.getAttachment();
        String _thumbnail = message.getAttachmentPath();
        if (!StringUtils.isEmpty(attachment) && attachment.indexOf("/mnt/sdcard/") < 0) {
            Cursor c = DatabaseManager.getDatabase().query("smmsmessage", null, "attachment=?", new String[]{attachment}, null, null, null);
            if (c != null) {
                if (c.getCount() < 1) {
                    FileUtils.deleteFile(attachment);
                    FileUtils.deleteFile(_thumbnail);
                }
                c.close();
            }
        }
        return message.getAddress();
    }

    /**
     * Returns the last status-6 row of the peer for this account and deletes all such rows, so an
     * immediate second call returns null. Returns null when none exist.
     */
    public static Message2 takeUnsentForAddress(String address) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Message2 result = null;
        String[] lookup = {address, Integer.toString(6),
                AccountManager.getAccountName()};
        Cursor cursor = db.query("smmsmessage", null,
                "address=? AND status=? AND belong_to=?", lookup, null,
                null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = fromCursor(cursor);
                    cursor.moveToNext();
                }
                DatabaseManager.getDatabase().delete("smmsmessage", "address=? AND status=? AND belong_to=?",
                        lookup);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Inserts a fixed text message from the "customer_service" address with direction 1, normal
     * level and read state, and returns its new random id.
     */
    public static String getWelcomeMessage() {
        return insertRecord("customer_service", MessageType.TEXT, "欢迎你来到密信。如果你在使用过程中有任何的问题或建议，记得给我发信反馈哦。", TimeUtils.getCurrentTime(),
                0, "", false, 0, true, UUID.randomUUID().toString(), 1, "", SendTiming.LEVEL_NORMAL, 0);
    }

    /**
     * Selection arguments in order: owner, direction 1, delete status 0; rows come back in query
     * order.
     */
    public static ArrayList<Message2> loadPendingOutgoing() {
        ArrayList<Message2> result = new ArrayList<Message2>();

        String[] selectionArgs = {currentOwner(), Integer.toString(1),
                Integer.toString(0)};
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = db.query("smmsmessage", null,
                "belong_to=? AND direction=? AND delete_status=?",
                selectionArgs, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(fromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Narrower than isMediaOrFileType, since NOTE and HISTORY are excluded; getSecondaryMenuItems
     * relies on this test.
     */
    public boolean isMediaType() {
        return getType() == MessageType.IMAGE || getType() == MessageType.VIDEO || getType() == MessageType.AUDIO || getType() == MessageType.FILE;
    }

    /**
     * Sent by this account: direction 0 (see sendMessage).
     */
    public boolean isOutgoing() {
        return direction == 0;
    }

    public boolean hasAttachment() {
        return !StringUtils.isEmpty(attachment);
    }

    /**
     * Own messages and normal-level ones may be forwarded; burn-after-reading ones from others may not.
     */
    public boolean canForward() {
        return isOutgoing() || getSecurityLevel() == SendTiming.LEVEL_NORMAL;
    }

    // status 4 offers resend instead of recall; delete status 3 and 4 leave only delete
    public String[] getMenuItems() {
        // Checks in order: a media, file, note or history message whose file is gone and cannot be
        // copied gets only delete. Next, direction 0 chooses a list by type (text, note, contact
        // or history, others). Otherwise a non-normal security level gets only delete, and
        // normal-level messages get a type-based list.
        return isMediaOrFileType(getType()) && !FileUtils.fileExists(getAttachment()) && !SDCardManager.isCopyable(getType(), getAttachment()) ?
                new String[]{"删除"} : isIncoming() ?
                getType() == MessageType.TEXT ?
                        getStatus() == 4 ?
                                new String[]{"日程提醒", "删除", "重发", "转发", "收藏", "上传", "更多"} :
                                new String[]{"日程提醒", "删除", "转发", "撤回", "收藏", "上传", "更多"} :
                        getType() == MessageType.NOTE ?
                                getStatus() == 4 ?
                                        new String[]{"删除", "重发", "转发", "上传", "更多"} :
                                        new String[]{"删除", "转发", "撤回", "上传", "更多"} :
                                getType() == MessageType.CONTACT || getType() == MessageType.HISTORY ?
                                        getStatus() == 4 ?
                                                new String[]{"删除", "重发", "转发", "更多"} :
                                                new String[]{"删除", "转发", "撤回", "更多"} :
                                        getStatus() == 4 ?
                                                new String[]{"删除", "重发", "转发", "收藏", "上传", "更多"} :
                                                new String[]{"删除", "转发", "撤回", "收藏", "上传", "更多"} :
                deleteStatus != 4 && deleteStatus != 3 ?
                        getSecurityLevel() != SendTiming.LEVEL_NORMAL ?
                                new String[]{"删除"} :
                                getType() == MessageType.TEXT ?
                                        new String[]{"日程提醒", "删除", "转发", "复制", "收藏", "上传", "更多"} :
                                        getType() == MessageType.NOTE ?
                                                new String[]{"删除", "转发", "上传", "更多"}
                                                : (getType() == MessageType.CONTACT || getType() == MessageType.HISTORY ?
                                                new String[]{"删除", "转发", "更多"} : new String[]{"删除", "转发", "收藏", "上传", "更多"}) :
                        new String[]{"删除"};
    }

    /**
     * GROUP_SHARE is checked first and gets only delete. A missing, non-copyable image, video,
     * audio or file attachment gives delete alone, plus one extra leading entry when direction is
     * 0. Other direction-0 messages get lists containing that same extra entry, and all remaining
     * cases follow the security-level and type rules of getMenuItems.
     */
    public String[] getSecondaryMenuItems() {
        return getType() == MessageType.GROUP_SHARE ?
                new String[]{"删除"} :
                isMediaType() && !FileUtils.fileExists(getAttachment()) && !SDCardManager.isCopyable(getType(), getAttachment()) ?
                        isIncoming() ?
                                new String[]{"查阅统计", "删除"}
                                : new String[]{"删除"} :
                        isIncoming() ?
                                getType() == MessageType.TEXT ?
                                        getStatus() == 4 ?
                                                new String[]{"日程提醒", "查阅统计", "删除", "重发", "转发", "收藏", "上传", "更多"} :
                                                new String[]{"日程提醒", "查阅统计", "删除", "转发", "撤回", "收藏", "上传", "更多"}
                                        : (getStatus() == 4 ?
                                        new String[]{"查阅统计", "删除", "重发", "转发", "收藏", "上传", "更多"} :
                                        new String[]{"查阅统计", "删除", "转发", "撤回", "收藏", "上传", "更多"}) :
                                deleteStatus != 4 && deleteStatus != 3 ?
                                        getSecurityLevel() != SendTiming.LEVEL_NORMAL ?
                                                new String[]{"删除"} :
                                                getType() == MessageType.TEXT ?
                                                        new String[]{"日程提醒", "删除", "转发", "复制", "收藏", "上传", "更多"} :
                                                        (getType() == MessageType.NOTE ?
                                                                new String[]{"删除", "转发", "上传", "更多"} :
                                                                (getType() == MessageType.CONTACT || getType() == MessageType.HISTORY ?
                                                                        new String[]{"删除", "转发", "更多"} :
                                                                        new String[]{"删除", "转发", "收藏", "上传", "更多"})) :
                                        new String[]{"删除"};
    }

    @Override
    public Bitmap getBitmap() {
        // decode from a temporary plain copy, then remove it
        String path = Favourites.encryptToDataPath(attachment);
        // decodeFile returns null when the copy cannot be decoded, and the temporary file is
        // removed in either case.
        Bitmap bm = BitmapFactory.decodeFile(path);
        FileUtils.deleteFile(path);
        return bm;
    }

    @Override
    public String getPath() {
        // Returns the stored attachment path, not the temporary copy that getBitmap decodes.
        return attachment;
    }

    @Override
    public void release() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Shows the upload notice before handing the message over: TEXT goes to sendMessage, and every
     * other type goes to sendMessageItem with true.
     */
    public void openIn(CloudManager manager) {
        UploadNotifier.showUploading();
        if (type == MessageType.TEXT) {
            manager.sendMessage(this);
        } else {
            manager.sendMessageItem(this, true);
        }
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Compares message ids; a null argument gives false.
     */
    public boolean isSameMessage(Message2 another) {
        return another != null && another.getMessageId().equals(getMessageId());
    }

    /**
     * Copies media into favourites when SDCardManager.isCopyable accepts the attachment, choosing
     * file and thumbnail directories by type; audio and file get no thumbnail, so null is passed
     * for that path. System messages return 0 in both branches, and contacts return 0 when not
     * copyable, so nothing is saved for them. Other messages are saved with empty paths. The
     * result is whatever Favourites.insertRecordFull returns.
     */
    public long saveToDatabase(String saveTime, boolean outgoing) {
        long ret;
        String peerAddress = address;
        // The hidden flag comes from the conversation's setting, not from this message's own
        // field.
        int hidden = ConversationStore.getHiddenByAddress(address);
        if (SDCardManager.isCopyable(type, attachment)) {
            String newDataPath = null;
            String newImagePath = null;
            if (type == MessageType.IMAGE) {
                newDataPath = buildSavedImagePath(attachment, saveTime);
                // Image thumbnails are found under the thumbnail root by the attachment's file
                // name; video thumbnails come from getImageThumbnailPath.
                newImagePath = buildSavedDocPath(SDCardManager.getThumbnailRoot() + File.separator
                        + SDCardManager.getFileName(attachment), saveTime);
            } else if (type == MessageType.AUDIO) {
                newDataPath = buildSavedAudioPath(attachment, saveTime);
            } else if (type == MessageType.VIDEO) {
                newDataPath = buildSavedVideoPath(attachment, saveTime);
                newImagePath = buildSavedDocPath(SDCardManager.getImageThumbnailPath(attachment), saveTime);
            } else if (type == MessageType.FILE) {
                newDataPath = buildSavedFilePath(attachment, saveTime);
            } else if (type == MessageType.SYS_MESSAGE) {
                // No copy has been made yet at this point, so returning early leaves no files
                // behind.
                return 0;
            }
            // saveTime doubles as the id part of every copied file name, so two saves with the
            // same saveTime target the same names. The body is encrypted with encrypt, not
            // encryptAes.
            ret = Favourites.insertRecordFull(peerAddress, type.ordinal(), 0, EncryptUtils.getInstance().encrypt(body), timestamp, saveTime,
                    status, newDataPath, newImagePath, PasswordManager.getCurrentPasswordId(), false, outgoing, duration, hidden, sender, direction);
        } else if (type == MessageType.SYS_MESSAGE || (type == MessageType.CONTACT)) {
            ret = 0;
        } else {
            ret = Favourites.insertRecordFull(peerAddress, type.ordinal(), 0, EncryptUtils.getInstance().encrypt(body), timestamp, saveTime, status,
                    "", "", PasswordManager.getCurrentPasswordId(), true, outgoing, duration, hidden, sender, direction);
        }
        return ret;
    }

    public String getAddress() {
        return address;
    }

    public void setSelected(boolean _selected) {
        selected = _selected;
    }

    public MessageType getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getEncryptedBody() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getAttachment() {
        return attachment;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isHidden() {
        return read;
    }

    public String isRead() {
        return notExistsUsers;
    }

    public int getDirection() {
        return direction;
    }

    public String getSender() {
        return sender;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True only for messages with a non-zero direction whose delete status is 3 or 4.
     */
    public boolean isRetryable() {
        return !isIncoming() && (getDeleteStatus() == 4 || getDeleteStatus() == 3);
    }

    public boolean isIncoming() {
        return direction == 0;
    }

    public String getDeleteTimestamp() {
        return deleteTimestamp;
    }

    public String getReadUsers() {
        return readUsers;
    }

    /**
     * For example, "a;b;c" gives 3 and "a;b;" gives 2, because split drops trailing empty strings;
     * an empty string still gives 1.
     */
    public int getReadUserCount() {
        return readUsers == null ? 0 : readUsers.split(";").length;
    }

    /**
     * For example, 15 becomes 15" with a trailing double quote, and 0 gives an empty string.
     */
    public String getDurationText() {
        return duration == 0 ? "" : duration + "\"";
    }

    /**
     * Same counting rule as getReadUserCount, with the same result of 1 for an empty string.
     */
    public int getDeletedUserCount() {
        return deletedUsers == null ? 0 : deletedUsers.split(";").length;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public int getTime() {
        return time;
    }

    public String getAttachmentPath() {
        // A stored thumbnail wins unless it is empty or equals the literal marker checked here.
        if (!StringUtils.isEmpty(thumbnail) && !thumbnail.equals("copyfailue")) {
            return thumbnail;
        }
        // A null path, or one without a separator, yields "" for every type.
        if (attachment == null || attachment.lastIndexOf(File.separator) == -1) {
            return "";
        }
        String thumbnailPath = SDCardManager.thumbnailDir + File.separator;
        String fileNameFromAttach = SDCardManager.getFileName(attachment);
        switch (type) {
            case IMAGE:
                return thumbnailPath + fileNameFromAttach;
            case VIDEO:
                // For example, "clip.mp4" becomes thumbnailDir/clip.jpg. A name with no dot, or
                // whose last dot is its first character, uses the current time in milliseconds, so
                // the result differs on every call.
                return (fileNameFromAttach.lastIndexOf(".") > 0 ? thumbnailPath + fileNameFromAttach.substring(0, fileNameFromAttach.lastIndexOf("."))
                        : thumbnailPath + System.currentTimeMillis()) + ".jpg";
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // Labels are glued directly to values with no separator, for example
        // messageIDabcmAddress123.
        return "messageID" + messageId
                + "mAddress" + address
                + "mType" + type
                + "mBody" + body
                + "mTimestamp" + timestamp
                + "mStatus" + status
                + "mAttachMent" + attachment
                + "mDuration" + duration
                + "isHidden" + hidden
                + "isRead" + read
                + "belongTo" + belongTo
                + "successCount" + successCount
                + "notExists" + notExistsUsers
                + "direction" + direction
                + "thumbnail" + thumbnail
                + "sender" + sender
                + "securityLevel" + securityLevel
                + "time" + time
                + "deleteStatus" + deleteStatus
                + "deleteTimestamp" + deleteTimestamp
                + "readUsers" + readUsers
                + "deletedUsers" + deletedUsers;
    }
}
