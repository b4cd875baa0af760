/*
 * Stores and reads favourite items in the SQLite table "favourites", and prepares the encrypted
 * files those rows point to. Insert methods build a ContentValues row, encrypt text bodies with
 * EncryptUtils and usually tag the ishidden column with the current password id. Query methods
 * turn cursor rows into FavouriteMessage objects through cursorToItem, which decrypts the body on
 * the way out. File helpers write or copy media into SDCardManager's favourite directories,
 * encrypt it with KeyUtils.getAESKey2 under an encryptedPrefix name and delete any plain temporary
 * copy; the decrypt helpers reverse this into decryptedPrefix names. saveVideoToFavourite shows
 * the order the pieces need: encrypted file and thumbnail first, then a row holding their paths.
 */
package com.renbevik.ssms.favourite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.crypto.AES;
import com.renbevik.ssms.utils.crypto.KeyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers only; the NewApi suppression silences lint's API-level checks for the platform
 * calls below, such as ThumbnailUtils, which generateVideoThumbnail guards with its own SDK check.
 */
@SuppressLint("NewApi")
public class Favourites {

    /**
     * Shared logger for the image-save and thumbnail methods; it records IOExceptions that those
     * methods catch and do not rethrow.
     */
    private static final Logger log = new Logger("FavouriteOption", true);

    /**
     * Writes the duration as its decimal string into the row whose _ID matches, and returns
     * db.update's count of changed rows: 1 when the id exists, 0 when it does not. The -1 start
     * value is always overwritten.
     */
    public static long setDuration(long _id, int duration) {
        long result = -1;
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        String table = "favourites";
        ContentValues cv = new ContentValues();
        cv.put("duration", Integer.toString(duration));
        String where = "_ID= ? ";
        String[] values = new String[]{Long.toString(_id)};
        result = db.update(table, cv, where, values);
        return result;
    }

    /**
     * Replaces the whole label column for one row. getLabels later splits this value on commas, so
     * a caller that passes "work,home" stores two labels in one field.
     */
    public static long setLabel(long _id, String label) {
        long result = -1;
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        String table = "favourites";
        ContentValues cv = new ContentValues();
        cv.put("label", label);
        String where = "_ID= ? ";
        String[] values = new String[]{Long.toString(_id)};
        result = db.update(table, cv, where, values);
        return result;
    }

    /**
     * The body is encrypted here, so the caller must pass plain text; cursorToItem decrypts it
     * again when the row is read.
     */
    public static long updateBody(long _id, String body, String savetime) {
        long result = -1;
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();

        String table = "favourites";

        ContentValues cv = new ContentValues();
        // Storing the plain body would still work on insert, but cursorToItem would then decrypt
        // text that was never encrypted.
        cv.put("body", EncryptUtils.getInstance().encrypt(body));
        // savetime is also the key that getBySaveTime and deleteBySaveTime match exactly, so
        // changing it moves the row into a different save group.
        cv.put("savetime", savetime);

        String where = "_ID= ? ";

        String[] values = new String[]{Long.toString(_id)};

        result = db.update(table, cv, where, values);

        return result;
    }

    /**
     * Unlike updateBody, the paths are stored as given; callers pass paths already produced by the
     * encrypt helpers below.
     */
    public static long updateAttachment(long _id, String raw_attachment, String raw_thumbnail, int duration) {
        long result = -1;
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();

        String table = "favourites";

        ContentValues cv = new ContentValues();
        cv.put("attachment", raw_attachment);
        cv.put("thumbnail", raw_thumbnail);
        cv.put("duration", duration);
        String where = "_ID= ? ";

        String[] values = new String[]{Long.toString(_id)};

        result = db.update(table, cv, where, values);

        return result;
    }

    /**
     * Moves every row from one ishidden value to another in a single UPDATE, using the database
     * handle the caller supplies instead of DatabaseManager's. Returns the number of rows moved, 0
     * when none had oldHidden.
     */
    public static long updateHidden(SQLiteDatabase db, int oldHidden, int newHidden) {

        long result = -1;
        ContentValues cv = new ContentValues();
        cv.put("ishidden", Integer.toString(newHidden));
        result = db.update("favourites", cv, "ishidden= ? ", new String[]{Integer.toString(oldHidden)});

        return result;
    }

    /**
     * Saves a chat message as a favourite without an attachment. The row belongs to the current
     * password id, so getByHidden and getLabels for another id never return it.
     */
    public static long insertMessage(ChatMessage msg, String address, String savetime) {

        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("type", msg.type);
        // type_from is fixed at 2 for rows built from ChatMessage objects; insertWithKind and
        // insertText store the same value.
        values.put("type_from", 2);
        values.put("body", EncryptUtils.getInstance().encrypt(msg.body));
        values.put("timestamp", msg.timestamp);
        values.put("savetime", savetime);
        values.put("ishidden", PasswordManager.getCurrentPasswordId());
        values.put("conversation_type", msg.isGroup ? 1 : 0);
        values.put("sender", msg.sender);
        // direction is 0 when the message's sender id equals the logged-in account's user id and 1
        // otherwise. msg.from must not be null, because equals is called on it.
        values.put("direction", msg.from.equals(SMMSManager.instance.getAccountStore().getUserId()) ? 0 : 1);
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert("favourites", null, values);
    }

    /**
     * Same row as insertMessage plus the attachment, thumbnail and duration columns; the two paths
     * are stored unencrypted as given.
     */
    public static long insertMessageWithAttachment(ChatMessage msg, String address, String raw_attachment, String raw_thumbnail, int duration,
            String savetime) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("type", msg.type);
        values.put("type_from", 2);
        values.put("body", EncryptUtils.getInstance().encrypt(msg.body));
        values.put("timestamp", msg.timestamp);
        values.put("savetime", savetime);
        values.put("ishidden", PasswordManager.getCurrentPasswordId());
        values.put("conversation_type", msg.isGroup ? 1 : 0);
        values.put("sender", msg.sender);
        values.put("direction", msg.from.equals(SMMSManager.instance.getAccountStore().getUserId()) ? 0 : 1);

        values.put("attachment", raw_attachment);
        values.put("thumbnail", raw_thumbnail);
        values.put("duration", duration);

        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        return db.insert("favourites", null, values);
    }

    /**
     * Fills defaults before insertRecordFull: attachmentDeleted is false, and textDeleted is true
     * for every type except TEXT. For example, an image row (type != TEXT.ordinal()) starts with
     * textDeleted = 1.
     */
    public static long insertRecord(String address, int type, int typeFrom, String body, String timestamp, String savetime, int status, String attachment,
            String thumbnail, int ishidden, int duration) {
        boolean attachmentDeleted = false;
        boolean textDeleted = (type != MessageType.TEXT.ordinal());
        // The trailing defaults are conversation type 0, an empty sender and direction 0.
        return insertRecordFull(address, type, typeFrom, body, timestamp, savetime, status, attachment, thumbnail, ishidden, attachmentDeleted, textDeleted,
                duration, 0, "", 0);
    }

    /**
     * Writes every column explicitly. body is stored as passed, so callers encrypt it first, as
     * insertWithKind and insertText do; the booleans become 1 or 0.
     */
    public static long insertRecordFull(String address, int type, int typeFrom, String body, String timestamp, String savetime, int status, String attachment,
            String thumbnail, int ishidden, boolean attachmentDeleted, boolean textDeleted, int duration, int conversationType, String sender, int direction) {
        ContentValues values = new ContentValues();

        values.put("address", address);
        values.put("type", type);
        values.put("type_from", typeFrom);
        values.put("body", body);
        values.put("timestamp", timestamp);
        values.put("savetime", savetime);
        values.put("status", status);
        values.put("thumbnail", thumbnail);
        values.put("attachment", attachment);
        values.put("ishidden", ishidden);
        values.put("attachmentDeleted", attachmentDeleted ? 1 : 0);
        values.put("textDeleted", textDeleted ? 1 : 0);
        values.put("duration", duration);
        values.put("conversation_type", conversationType);
        values.put("sender", sender);
        values.put("direction", direction);

        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        return db.insert("favourites", null, values);
    }

    /**
     * The body is the encryption of an empty string. The timestamp column gets the current
     * date-time string and savetime the current millis string, so each call starts its own save
     * group.
     */
    public static long insertWithKind(String address, String timestamp, MediaType kind, String file, int duration) {
        return insertRecord(address, kind.ordinal(), 2, EncryptUtils.getInstance().encrypt(""), SmileyUtils.getCurrentDateTime(), SmileyUtils.getCurrentTimeMillisString(), 0,
                timestamp, file, PasswordManager.getCurrentPasswordId(), duration);

    }

    /**
     * The body is encrypted here, and the same timestamp string fills both the timestamp and
     * savetime columns.
     */
    public static long insertText(String address, String body, String timestamp, int duration) {
        return insertRecord(address, 0, 2, EncryptUtils.getInstance().encrypt(body), timestamp, timestamp, duration, "", "",
                PasswordManager.getCurrentPasswordId(), 0);

    }

    /**
     * Stores a favourite made on this device (picture, video, record or file) with no address:
     * the same row insertRecord writes.
     */
    public static long addFavourite(Context context, int type, int typeFrom, String body, String timestamp, String savetime, int status,
            String attachment, String thumbnail, int ishidden, int duration) {
        // The address is always the empty string; all other arguments pass straight through to
        // insertRecord.
        return insertRecord("", type, typeFrom, body, timestamp, savetime, status, attachment, thumbnail, ishidden, duration);
    }

    /**
     * Builds one FavouriteMessage from the cursor's current row without moving the cursor. Each
     * column must exist in the query, because getColumnIndex returns -1 for a missing column and
     * the getter then throws.
     */
    public static FavouriteMessage cursorToItem(Cursor cursor) {

        FavouriteMessage favourite = null;
        long messageId = cursor.getLong(cursor.getColumnIndex("_ID"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int typeFrom = cursor.getInt(cursor.getColumnIndex("type_from"));
        // The decrypt step mirrors the encrypt calls on insert; a body written without encryption
        // goes through it as well.
        String body = EncryptUtils.getInstance().decrypt(cursor.getString(cursor.getColumnIndex("body")));
        String time = cursor.getString(cursor.getColumnIndex("timestamp"));
        String saveTime = cursor.getString(cursor.getColumnIndex("savetime"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String attachment = cursor.getString(cursor.getColumnIndex("attachment"));
        // Paths saved under appDir are rewritten to hiddenAppDir at read time. String.replace
        // swaps every occurrence, not just the prefix, so appDir appearing again later in the path
        // is also replaced.
        if (attachment != null && attachment.startsWith(SDCardManager.appDir)) {
            attachment = attachment.replace(SDCardManager.appDir, SDCardManager.hiddenAppDir);
        }
        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        if (thumbnail != null && thumbnail.startsWith(SDCardManager.appDir)) {
            thumbnail = thumbnail.replace(SDCardManager.appDir, SDCardManager.hiddenAppDir);
        }
        int ishidden = cursor.getInt(cursor.getColumnIndex("ishidden"));
        // The flags are stored as integers; only the value 1 counts as true, so 0 and any other
        // value read as false.
        boolean attachmentDeleted = cursor.getInt(cursor.getColumnIndex("attachmentDeleted")) == 1;
        boolean textDeleted = cursor.getInt(cursor.getColumnIndex("textDeleted")) == 1;
        int duration = cursor.getInt(cursor.getColumnIndex("duration"));
        int conversationType = cursor.getInt(cursor.getColumnIndex("conversation_type"));
        String sender = cursor.getString(cursor.getColumnIndex("sender"));
        int direction = cursor.getInt(cursor.getColumnIndex("direction"));
        String label = cursor.getString(cursor.getColumnIndex("label"));

        favourite = new FavouriteMessage(messageId, address, type, typeFrom, body, time, saveTime, status, attachment, thumbnail, ishidden,
                attachmentDeleted, textDeleted, duration, conversationType, sender, direction, label);
        return favourite;
    }

    /**
     * Rebuilds a FavouriteMessage from an 18-entry string array, by position, in the constructor's
     * order. Entries 0, 2, 3, 7, 10, 11, 12, 13, 14 and 16 are parsed as numbers; a null or
     * non-numeric value there throws NumberFormatException. Entries 11 and 12 become true only for
     * "1".
     */
    public static FavouriteMessage arrayToItem(String[] info) {

        FavouriteMessage favourite = new FavouriteMessage(Long.parseLong(info[0]), info[1], Integer.parseInt(info[2]), Integer.parseInt(info[3]), info[4],
                info[5], info[6], Integer.parseInt(info[7]), info[8], info[9], Integer.parseInt(info[10]), Integer.parseInt(info[11]) == 1,
                Integer.parseInt(info[12]) == 1, Integer.parseInt(info[13]), Integer.parseInt(info[14]), info[15], Integer.parseInt(info[16]), info[17]);
        return favourite;
    }

    /**
     * Returns a new path in the favourite audio directory named by the current millis. For
     * example, at millis 12345 it yields favouriteAudiosDir + separator + "12345.amr". No file is
     * created here.
     */
    public static String newAudioPath() {
        String strDir = SDCardManager.favouriteAudiosDir;
        return new StringBuilder(String.valueOf(strDir)).append(File.separator).append(System.currentTimeMillis()).append(".amr").toString();
    }

    /**
     * Formats the time as "yyyy-MM-dd HH:mm:ss", a 19-character string, in the default time zone.
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads.
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        String strTime = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strTime = sf.format(date);
        return strTime;
    }

    /**
     * Decrypts the source file with the second AES key into the favourite images directory. The
     * name is decryptedPrefix followed by the source name after stripPrefix, and the returned path
     * is the decrypted copy.
     */
    public static String encryptToDataPath(String sourcePath) {
        String filename = new StringBuilder(String.valueOf(SDCardManager.favouriteImagesDir)).append(File.separator).append(SDCardManager.decryptedPrefix)
                .append(SDCardManager.stripPrefix(SDCardManager.getFileName(sourcePath))).toString();
        AES.decryptFileWithKey(sourcePath, filename, KeyUtils.getAESKey2());
        return filename;
    }

    /**
     * Re-encodes an image as JPEG at quality 30 and stores only the encrypted result. The plain
     * file is named timeStamp + "_" + stripped source name; the encrypted file adds
     * encryptedPrefix in front. Returns "" when the image cannot be decoded. FileNotFoundException
     * from opening the output is passed to the caller.
     */
    public static String saveImageToFavourite(String sourcePath, long timeStamp) throws FileNotFoundException {
        SDCardManager.ensureDirectories();
        String name = new StringBuilder(String.valueOf(timeStamp)).append("_").append(SDCardManager.stripPrefix(SDCardManager.getFileName(sourcePath)))
                .toString();
        String a_name = new StringBuilder(String.valueOf(SDCardManager.encryptedPrefix)).append(name).toString();
        String fileName = new StringBuilder(String.valueOf(SDCardManager.favouriteImagesDir)).append(File.separator).append(name).toString();
        String favouritePath = new StringBuilder(String.valueOf(SDCardManager.favouriteImagesDir)).append(File.separator).append(a_name).toString();

        // decodeSampledBitmap is given 800 as its size argument; a null result means nothing is
        // written.
        Bitmap thumb = SmileyUtils.decodeSampledBitmap(sourcePath, 800);
        if (thumb == null) {
            return "";
        } else {
            File file = null;
            file = new File(fileName);
            FileOutputStream outputStream = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
            // Flush or close failures are logged only, and encryption still runs on whatever
            // reached the file.
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                log.error("saveImageToFavourite(", e);
            }
            // The plain JPEG is deleted after encryption, so only the encryptedPrefix copy remains
            // in favouriteImagesDir.
            AES.encryptFileWithKey(fileName, favouritePath, KeyUtils.getAESKey2());
            FileUtils.deleteFile(fileName);
        }
        return favouritePath;
    }

    /**
     * Copies an image or video into imageDir or videoDir and returns the copy's path, or "" for
     * any other type. The thumbnail is copied as a side effect, and its path is not returned.
     */
    public static String saveToFavourite(String path, MessageType type) {
        String favouritePath = null;
        String thumbnail = null;
        if (type == MessageType.IMAGE) {
            favouritePath = imagePath(path);
            // The thumbnail source is looked up in favouriteThumbnailsDir under the media file's
            // own name and copied into thumbnailDir by thumbnailPath.
            String fileName = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(SDCardManager.getFileName(path))
                    .toString();
            thumbnail = thumbnailPath(fileName);
        } else if (type == MessageType.VIDEO) {
            favouritePath = videoPath(path);
            String fileName = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator)
                    .append(SDCardManager.getFileName(path)).toString();
            // For video, the extension is replaced with .jpg, e.g. "clip.mp4" becomes "clip.jpg".
            // A name with no dot makes lastIndexOf return -1, and substring then throws.
            fileName = new StringBuilder(String.valueOf(fileName.substring(0, fileName.lastIndexOf(".")))).append(".jpg").toString();
            thumbnail = thumbnailPath(fileName);
            log.debug(new StringBuilder("saveToMessage ----> favouritePath:").append(favouritePath).append(" thumbnail:").append(thumbnail).toString());
        }
        return favouritePath == null ? "" : favouritePath;
    }

    /**
     * Loads every row with this ishidden value and calls deleteWithFiles on each item, one at a
     * time.
     */
    public static void deleteByHidden(int ishidden) {
        ArrayList<FavouriteMessage> dels = getByHidden(ishidden);
        for (int i = 0; i < dels.size(); i++) {
            dels.get(i).deleteWithFiles();
        }
    }

    /**
     * Encrypts the video and makes its thumbnail under one shared timestamp, then inserts a row
     * with an empty address and type_from 0. The timestamp column is left empty, and savetime is
     * the current millis string.
     */
    public static void saveVideoToFavourite(String path, int duration) {
        String favouritePath = null;
        String thumbnail = null;

        long timeStamp = System.currentTimeMillis();
        favouritePath = encryptVideoToFavourite(path, timeStamp);
        // generateVideoThumbnail returns "" when no thumbnail can be made; the row is still
        // inserted with that empty thumbnail path.
        thumbnail = generateVideoThumbnail(path, timeStamp);

        insertRecord("", MessageType.VIDEO.ordinal(), 0, EncryptUtils.getInstance().encrypt(""), "", SmileyUtils.getCurrentTimeMillisString(), 0, favouritePath,
                thumbnail, PasswordManager.getCurrentPasswordId(), duration);

    }

    /**
     * Runs one UPDATE per id, with no transaction, so an exception part-way leaves the earlier ids
     * changed. An empty array does nothing.
     */
    public static void setHiddenByIds(long[] ids, int hidden) {
        String _id = "";
        for (int i = 0; i < ids.length; i++) {
            _id = Long.toString(ids[i]);
            ContentValues args = new ContentValues();
            args.put("ishidden", hidden);
            DatabaseManager.INSTANCE.getDatabase().update("favourites", args, "_ID=?", new String[]{_id});
        }
    }

    /**
     * Flattens an item into 18 strings in the same positions arrayToItem reads: booleans become
     * "1" or "0" and numbers their decimal form.
     */
    public static String[] itemToStrings(FavouriteMessage item) {
        String[] values = null;
        values = new String[]{Long.toString(item.getMessageId()), item.getContent2(), Integer.toString(item.getType()), Integer.toString(item.getIndex()),
                item.getText(), item.getTitle(), item.getTime(), Integer.toString(item.getCategory()), item.getFilePath(), item.getThumbPath(),
                Integer.toString(item.getSizeBytes()), Integer.toString(item.getLocked() ? 1 : 0), Integer.toString(item.getAttachmentLocked() ? 1 : 0),
                Integer.toString(item.getDuration()), Integer.toString(item.getDirection()), item.getAttachmentName(), Integer.toString(item.getStatus()),
                item.getNote()};
        return values;
    }

    /**
     * Decrypts a message file into favouriteThumbnailsDir as decryptedPrefix plus the stripped
     * source name, and returns that decrypted path.
     */
    public static String encryptToMessagePath(String messagePath) {
        String SaveName = SDCardManager.stripPrefix(SDCardManager.getFileName(messagePath));
        String filename = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(SDCardManager.decryptedPrefix)
                .append(SaveName).toString();
        AES.decryptFileWithKey(messagePath, filename, KeyUtils.getAESKey2());
        return filename;
    }

    /**
     * Saves the source as PNG through SDCardManager under timeStamp + "_" + stripped name in the
     * thumbnails directory, encrypts it to the encryptedPrefix name and deletes the plain copy.
     * The encrypted path is returned.
     */
    public static String copyImageToFavourite(String sourcePath, long timeStamp) {
        SDCardManager.ensureDirectories();
        String favouritePath = null;
        String fileName = new StringBuilder(String.valueOf(timeStamp)).append("_").append(SDCardManager.stripPrefix(SDCardManager.getFileName(sourcePath)))
                .toString();
        String fullDesPath = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(fileName).toString();
        SDCardManager.saveBitmapAsPng(sourcePath, fullDesPath);

        favouritePath = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(SDCardManager.encryptedPrefix)
                .append(fileName).toString();
        AES.encryptFileWithKey(fullDesPath, favouritePath, KeyUtils.getAESKey2());
        FileUtils.deleteFile(fullDesPath);
        return favouritePath;
    }

    /**
     * Collects the distinct labels of the current password id's rows. Each label field is split on
     * commas without trimming, and first-seen order follows the query's sort. For example, rows
     * "work,home" then "home" give [work, home]; null or empty fields are skipped.
     */
    public static ArrayList getLabels() {
        ArrayList labels = new ArrayList();
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        Cursor cursor = db.query("favourites", null, "ishidden=?", new String[]{Integer.toString(PasswordManager.getCurrentPasswordId())}, null, null,
                "savetime desc,timestamp asc");
        while (cursor.moveToNext()) {
            String label = cursor.getString(cursor.getColumnIndex("label"));
            if (!StringUtils.isEmpty(label)) {
                String[] ls = label.split(",");
                for (String tem : ls) {
                    if (!labels.contains(tem))
                        labels.add(tem);
                }
            }
        }
        cursor.close();
        return labels;
    }

    /**
     * Returns the _ID of every row with this ishidden value, in the order getByHidden returns
     * them; an empty array when there are none.
     */
    public static long[] getItemsArray(int ishidden) {
        ArrayList<FavouriteMessage> msgs = getByHidden(ishidden);
        long[] ids = new long[msgs.size()];
        for (int i = 0; i < msgs.size(); i++) {
            ids[i] = msgs.get(i).getMessageId();
        }
        return ids;
    }

    /**
     * Decrypts a media file into favouriteVideosDir as decryptedPrefix plus the stripped source
     * name, and returns that path.
     */
    public static String encryptToMusicPath(String musicPath) {
        String SaveName = SDCardManager.stripPrefix(SDCardManager.getFileName(musicPath));
        String filename = new StringBuilder(String.valueOf(SDCardManager.favouriteVideosDir)).append(File.separator).append(SDCardManager.decryptedPrefix)
                .append(SaveName).toString();
        AES.decryptFileWithKey(musicPath, filename, KeyUtils.getAESKey2());
        return filename;
    }

    /**
     * Encrypts the whole video file as it is, with no re-encoding, into favouriteVideosDir. The
     * name is encryptedPrefix + timeStamp + "_" + source file name; unlike the image helpers,
     * stripPrefix is not applied.
     */
    public static String encryptVideoToFavourite(String sourcePath, long timeStamp) {
        SDCardManager.ensureDirectories();
        String name = new StringBuilder(String.valueOf(SDCardManager.encryptedPrefix)).append(timeStamp).append("_")
                .append(SDCardManager.getFileName(sourcePath)).toString();

        String favouritePath = new StringBuilder(String.valueOf(SDCardManager.favouriteVideosDir)).append(File.separator).append(name).toString();
        AES.encryptFileWithKey(sourcePath, favouritePath, KeyUtils.getAESKey2());

        return favouritePath;
    }

    /**
     * Reads every row whose ishidden equals the argument, with no sort order, converting each
     * through cursorToItem. The cursor is closed only after the loop, so an exception in
     * cursorToItem leaves it open.
     */
    public static ArrayList getByHidden(int hidden) {

        ArrayList items = new ArrayList();
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        Cursor cursor = db.query("favourites", null, "ishidden=? ", new String[]{Integer.toString(hidden)}, null, null, null);
        while (cursor.moveToNext()) {
            items.add(cursorToItem(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Decrypts a file into favouriteFilesDir as decryptedPrefix plus the stripped source name, and
     * returns that path.
     */
    public static String encryptToOtherPath(String sourcePath) {
        String filename = new StringBuilder(String.valueOf(SDCardManager.favouriteFilesDir)).append(File.separator).append(SDCardManager.decryptedPrefix)
                .append(SDCardManager.stripPrefix(SDCardManager.getFileName(sourcePath))).toString();
        AES.decryptFileWithKey(sourcePath, filename, KeyUtils.getAESKey2());
        return filename;
    }

    /**
     * Same naming as encryptVideoToFavourite, but the encrypted copy goes into
     * favouriteThumbnailsDir instead of the videos directory.
     */
    public static String encryptFlkVideoToFavourite(String sourcePath, long timeStamp) {

        SDCardManager.ensureDirectories();
        String sourceName = SDCardManager.getFileName(sourcePath);
        String name = new StringBuilder(String.valueOf(SDCardManager.encryptedPrefix)).append(timeStamp).append("_").append(sourceName).toString();

        String favouritePath = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(name).toString();
        AES.encryptFileWithKey(sourcePath, favouritePath, KeyUtils.getAESKey2());

        return favouritePath;
    }

    /**
     * The destination name is encryptedPrefix plus the source's own name, with no timestamp, so
     * two sources with the same file name map to the same destination path.
     */
    public static String saveAudioToFavourites2(String sourcePath) {
        SDCardManager.ensureDirectories();
        log.debug(new StringBuilder("saveAudioToFavourites() ----> srcFilePath:").append(sourcePath).toString());
        File file = new File(sourcePath);
        String sourceName = file.getName();
        String finalFileName = new StringBuilder(String.valueOf(SDCardManager.favouriteAudiosDir)).append(File.separator).append(SDCardManager.encryptedPrefix)
                .append(sourceName).toString();
        AES.encryptFileWithKey(sourcePath, finalFileName, KeyUtils.getAESKey2());
        return finalFileName;
    }

    /**
     * Builds a micro-kind video thumbnail, writes it as a temporary file, encrypts it with
     * encryptedPrefix and deletes the plain file. Returns "" when the SDK is below 8, when no
     * frame can be taken, or when writing fails, since favouritePath is set only after the write
     * succeeds.
     */
    public static String generateVideoThumbnail(String sourcePath, long timeStamp) {
        SDCardManager.ensureDirectories();
        // Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison.
        int android_version = Integer.parseInt(Build.VERSION.SDK);
        log.debug(new StringBuilder("generateVideoThumbnailToFavourite() ----> path").append(sourcePath).toString());
        String favouritePath = "";
        if (android_version < 8) {
            // 系统版本(< 2.2)不支持 ThumbnailUtiler.createVideoThumbnail()
            return "";
        } else {
            // 系统版本(>= 2.2)支持该功能
            try {
                Bitmap thumb = null;
                // 第二个参数: MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
                synchronized ("") {
                    thumb = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                }

                if (thumb == null) {
                    return "";
                } else {

                    // 添加缓存地址
                    String filename = sourcePath;
                    // The extension is cut at the last dot in the whole path before getFileName is
                    // applied. For example, "/v/clip.mp4" with timeStamp 42 gives "42_clip.jpg" if
                    // getFileName returns the final segment.
                    if (filename.indexOf(".") >= 0) {
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }
                    filename = SDCardManager.getFileName(filename);
                    filename = new StringBuilder(String.valueOf(timeStamp)).append("_").append(filename).append(".jpg").toString();
                    String fullname = null;
                    fullname = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(filename).toString();

                    log.debug(new StringBuilder("generateVideoThumbnailToFavourite() ----> name:").append(filename).toString());

                    FileOutputStream file = null;
                    file = new FileOutputStream(fullname);
                    // PNG is lossless, so the quality value 30 has no effect on this output.
                    thumb.compress(Bitmap.CompressFormat.PNG, 30, file);
                    file.flush();
                    file.close();
                    favouritePath = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator)
                            .append(SDCardManager.encryptedPrefix).append(filename).toString();

                    // The temporary file is deleted right after encryption, so only the encrypted
                    // thumbnail stays on disk.
                    AES.encryptFileWithKey(fullname, favouritePath, KeyUtils.getAESKey2());
                    FileUtils.deleteFile(fullname);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                log.error("generateVideoThumbnailToFavourite(", e);
            } catch (IOException e) {
                e.printStackTrace();
                log.error("generateVideoThumbnailToFavourite(", e);
            }
        }
        return favouritePath;
    }

    /**
     * Encrypts any file into favouriteFilesDir under encryptedPrefix plus the source name, and
     * returns the final encrypted path.
     */
    public static String saveFileToFavourites2(String sourcePath) {
        SDCardManager.ensureDirectories();
        log.debug(new StringBuilder("saveFileToFavourites() ----> srcFilePath:").append(sourcePath).toString());
        File file = new File(sourcePath);
        String sourceName = file.getName();
        // The destination is passed through FileUtils.getAvailablePath before encryption.
        String finalFileName = FileUtils.getAvailablePath(new StringBuilder(String.valueOf(SDCardManager.favouriteFilesDir)).append(File.separator)
                .append(SDCardManager.encryptedPrefix).append(sourceName).toString());
        AES.encryptFileWithKey(sourcePath, finalFileName, KeyUtils.getAESKey2());
        return finalFileName;
    }

    /**
     * Same flow as generateVideoThumbnail but with the larger MINI_KIND frame and a portrait
     * rotation. The file name rule is identical, so both methods write the same path for the same
     * source and timestamp.
     */
    public static String generateFlkCameraVideoThumbnail(String sourcePath, long timeStamp) {
        SDCardManager.ensureDirectories();
        int android_version = Integer.parseInt(Build.VERSION.SDK);
        log.debug(new StringBuilder("generateFlkCameraVideoThumbnailToFavourite() ----> path:").append(sourcePath).toString());
        String favouritePath = "";
        if (android_version < 8) {
            // 系统版本(< 2.2)不支持 ThumbnailUtiler.createVideoThumbnail()
            return "";
        } else {
            // 系统版本(>= 2.2)支持该功能
            try {
                Bitmap thumb = null;
                // 第二个参数: MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
                synchronized ("") {
                    thumb = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.MINI_KIND);
                }

                if (thumb == null) {
                    return "";
                } else {

                    // Landscape thumbnails are rotated to portrait
                    if (thumb.getWidth() > thumb.getHeight()) {
                        Matrix m = new Matrix();
                        m.postRotate(90);
                        // Rotating a landscape frame by 90 degrees swaps width and height; the
                        // final true argument enables bitmap filtering during the transform.
                        thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), m, true);
                    }

                    // 添加缓存地址
                    String filename = sourcePath;
                    if (filename.indexOf(".") >= 0) {
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }
                    filename = SDCardManager.getFileName(filename);
                    filename = new StringBuilder(String.valueOf(timeStamp)).append("_").append(filename).append(".jpg").toString();
                    String fullname = null;
                    fullname = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator).append(filename).toString();

                    log.debug(new StringBuilder("generateFlkCameraVideoThumbnailToFavourite() ----> name:").append(filename).toString());

                    FileOutputStream file = null;
                    file = new FileOutputStream(fullname);
                    thumb.compress(Bitmap.CompressFormat.PNG, 30, file);
                    file.flush();
                    file.close();
                    favouritePath = new StringBuilder(String.valueOf(SDCardManager.favouriteThumbnailsDir)).append(File.separator)
                            .append(SDCardManager.encryptedPrefix).append(filename).toString();

                    AES.encryptFileWithKey(fullname, favouritePath, KeyUtils.getAESKey2());
                    FileUtils.deleteFile(fullname);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                log.error("generateVideoThumbnailToFavourite(", e);
            } catch (IOException e) {
                e.printStackTrace();
                log.error("generateVideoThumbnailToFavourite(", e);
            }
        }
        return favouritePath;
    }

    /**
     * Deletes every item in one save group, matched by an exact savetime string, through each
     * item's deleteWithFiles.
     */
    public static void deleteBySaveTime(String savetime) {
        ArrayList<FavouriteMessage> dels = getBySaveTime(savetime);
        for (int i = 0; i < dels.size(); i++) {
            dels.get(i).deleteWithFiles();
        }
    }

    /**
     * Returns rows whose savetime equals the string exactly, in no set order; an unknown value
     * gives an empty list.
     */
    public static ArrayList getBySaveTime(String savetime) {

        ArrayList items = new ArrayList();
        SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
        Cursor cursor = db.query("favourites", null, "savetime=? ", new String[]{savetime}, null, null, null);
        while (cursor.moveToNext()) {
            items.add(cursorToItem(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Copies the file into imageDir under its own name, so a later file with the same name maps to
     * the same destination path.
     */
    private static String imagePath(String filePath) {
        String fileName = SDCardManager.getFileName(filePath);
        String favouritePath = new StringBuilder(String.valueOf(SDCardManager.imageDir)).append(File.separator).append(fileName).toString();
        SDCardManager.copyFile(filePath, favouritePath);
        return favouritePath;
    }

    /**
     * Copies the file into videoDir under its own name.
     */
    private static String videoPath(String filePath) {
        String fileName = SDCardManager.getFileName(filePath);
        String favouritePath = new StringBuilder(String.valueOf(SDCardManager.videoDir)).append(File.separator).append(fileName).toString();
        SDCardManager.copyFile(filePath, favouritePath);
        return favouritePath;
    }

    /**
     * Copies the file into thumbnailDir under its own name and returns the destination path.
     */
    private static String thumbnailPath(String filePath) {
        String fileName = SDCardManager.getFileName(filePath);
        String thumbnailPath = new StringBuilder(String.valueOf(SDCardManager.thumbnailDir)).append(File.separator).append(fileName).toString();
        SDCardManager.copyFile(filePath, thumbnailPath);
        return thumbnailPath;
    }
}
