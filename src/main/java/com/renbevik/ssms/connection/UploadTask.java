/*
 * Data holder and SQLite access for rows of the upload_manager table, each row describing one
 * pending upload. Static methods create, update, read and delete rows through
 * DatabaseManager.INSTANCE. findById and listAll rebuild instances by column position, decrypting
 * the body and remapping file paths along the way. An instance then becomes a network job through
 * toUploadJob, or request parameters through buildRequest. Status and media type are stored as
 * enum ordinals, so the order of those enums and of the table's columns must match what the
 * readers expect.
 */
package com.renbevik.ssms.connection;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldarex.http.upload.ContentUploadParams;
import com.soldarex.http.upload2.CloudUploadJob;
import com.soldarex.http.upload2.TextUploadJob;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadTask
{
	private static final Logger logger = new Logger("UploadFile", true);
	private long uploadId;
	private String contact;
	private MediaType mediaType;
	private String body;
	private String filePath;
	private UploadStatus status;
	private String timestamp;
	private int progress;
	private String upLocation;
	private String owner;
	private boolean paused = false;
	
	/**
	 * The cursor readers pass columns 0 to 9 in this order, with owner read from column 8 and
	 * upLocation from column 9.
	 */
	public UploadTask(long uploadId, String contact, MediaType mediaType, String body, String filePath, UploadStatus status, String timestamp,
			int progress, String owner, String upLocation)
	{
		this.uploadId = uploadId;
		this.contact = contact;
		this.mediaType = mediaType;
		// createTask stores the body encrypted, so it is decrypted here once and held as plain
		// text.
		this.body = EncryptUtils.getInstance().decryptAes(body);
		// Paths under SDCardManager.appDir are rewritten to use hiddenAppDir, while a null path
		// stays null and other paths are kept. String.replace swaps every occurrence of appDir,
		// not just the leading one.
		this.filePath = filePath != null ? filePath.startsWith(SDCardManager.appDir) ? filePath.replace(SDCardManager.appDir, SDCardManager.hiddenAppDir) : filePath : filePath;
		this.status = status;
		this.timestamp = timestamp;
		this.progress = progress;

		this.owner = owner;
		this.upLocation = upLocation;
	}

	public static int updateProgress(long uploadId, int progress)
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		ContentValues values = new ContentValues();
		values.put("progress", progress);
		SQLiteDatabase db = databaseManager.getDatabase();
		// Returns the number of rows changed, which is 0 when no row has that id.
		return db.update("upload_manager", values, "_ID=?", new String[]
		{ Long.toString(uploadId) });
	}
	
	public static int updateLocation(String id, String upLocation)
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		ContentValues values = new ContentValues();
		values.put("uplocation", upLocation);
		SQLiteDatabase db = databaseManager.getDatabase();
		return db.update("upload_manager", values, "_ID=?", new String[]
		{ id });
	}
	
	/**
	 * The address is normalized and the body encrypted before storing. The new row starts with
	 * UPLOAD_FAILURE status and the current time, and its onwer column holds the account store's
	 * user id.
	 */
	public static long createTask(String address, int mediaType, String body, String attachment)
	{
		address = ContactUtils2.normalizeNumber(address);
		
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("type", mediaType);
		values.put("body", EncryptUtils.getInstance().encryptAes(body));
		values.put("attachment", attachment);
		values.put("status", UploadStatus.UPLOAD_FAILURE.ordinal());
		values.put("timestamp", TimeUtils.getCurrentTime());
		values.put("onwer", SMMSManager.instance.getAccountStore().getUserId());
		
		SQLiteDatabase db = databaseManager.getDatabase();
		// Returns the new row id, or -1 when SQLite reports an insert failure.
		return db.insert("upload_manager", "address", values);
	}

	public static UploadTask findById(String id)
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		String[] args =
		{ id };
		SQLiteDatabase db = databaseManager.getDatabase();
		Cursor cursor = db.query("upload_manager", null, "_ID=? ", args, null, null, null);

		if (cursor != null)
		{
			// Stays null when no row matches, so callers get null for a missing id as well as for
			// a missing cursor.
			UploadTask task = null;
			if (cursor.moveToFirst())
			{
				// Enum ordinals are looked up by index here and in listAll, so a stored value
				// outside an enum's range throws ArrayIndexOutOfBoundsException.
				task = new UploadTask(cursor.getLong(0), cursor.getString(1), MediaType.values()[cursor.getInt(2)], cursor.getString(3),
						cursor.getString(4), UploadStatus.values()[cursor.getInt(5)], cursor.getString(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9));
			}
			cursor.close();
			return task;
		}
		return null;
	}
	
	public static void deleteById(long id)
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		SQLiteDatabase db = databaseManager.getDatabase();
		// Removes only the row and leaves any attachment file on disk, unlike deleteWithFile.
		db.delete("upload_manager", "_ID=?", new String[] { Long.toString(id) });
	}

	public static void deleteWithFile(long id, String filePath)
	{
		logger.error("delete upload file with id:" + id);
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		SQLiteDatabase db = databaseManager.getDatabase();
		// The row goes first, so the reference check below counts only the other uploads that
		// share this attachment.
		db.delete("upload_manager", "_ID=?", new String[] { Long.toString(id) });
		// An empty path, or one outside uploadDir, keeps its file, and only the row is removed.
		if(!StringUtils.isEmpty(filePath) && filePath.startsWith(SDCardManager.uploadDir)){
			// only remove the file when no other upload still references it
			Cursor cursor = db.query("upload_manager", null, "attachment=?", new String[]{ filePath }, null, null, null);
			if((cursor == null || cursor.getCount() < 1)){
				new File(filePath).delete();
				// A JPG companion named by toJpgName is removed too when it exists.
				if(new File(SDCardManager.toJpgName(filePath)).exists()){
					FileUtils.deleteFile(SDCardManager.toJpgName(filePath));
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	public static void reassignOwner(SQLiteDatabase db)
	{
		// Writes the current account name into every row's onwer column, one update per row, using
		// the database handle the caller passes in.
		Cursor cursor = db.query("upload_manager", null, null, null, null, null, null);

		if (cursor != null)
		{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				long id = cursor.getLong(0);
				ContentValues values = new ContentValues();
				values.put("onwer", currentOwner());
				db.update("upload_manager", values, "_ID=?", new String[]
				{ String.valueOf(id) });
			}
			cursor.close();
		}
	}

	/**
	 * Sets the status to UPLOAD_FAILURE with the caller's timestamp and leaves progress unchanged.
	 */
	public static int markFailed(long uploadId, String timestamp)
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		ContentValues values = new ContentValues();
		values.put("status", UploadStatus.UPLOAD_FAILURE.ordinal());
		values.put("timestamp", timestamp);
		SQLiteDatabase db = databaseManager.getDatabase();
		return db.update("upload_manager", values, "_ID=?", new String[]
		{ Long.toString(uploadId) });
	}

	public static void deleteAll()
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		SQLiteDatabase db = databaseManager.getDatabase();
		// An empty where clause deletes every row of the table.
		db.delete("upload_manager", "", null);
	}
	
	public static ArrayList listAll()
	{
		DatabaseManager databaseManager = DatabaseManager.INSTANCE;
		ArrayList datas = new ArrayList();
		SQLiteDatabase db = databaseManager.getDatabase();
		// Rows arrive oldest first and the loop walks from the last one, so the list holds the
		// newest upload first.
		Cursor cursor = db.query("upload_manager", null, null, null, null, null, "timestamp ASC");
		logger.debug("upload manager count:" + cursor.getCount());
		if (cursor != null)
		{
			for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious())
			{
				datas.add(new UploadTask(cursor.getLong(0), cursor.getString(1), MediaType.values()[cursor.getInt(2)], cursor.getString(3),
						cursor.getString(4), UploadStatus.values()[cursor.getInt(5)], cursor.getString(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9)));
			}
			cursor.close();
		}
		return datas;
	}

	private static String currentOwner()
	{
		return AccountManager.getAccountName();
	}
	
	public int getProgress()
	{
		return progress;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}
	
	public String getUpLocation()
	{
		return upLocation;
	}

	public long getUploadId()
	{
		return uploadId;
	}

	public String getContact()
	{
		return contact;
	}

	public MediaType getMediaType()
	{
		return mediaType;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public String getOwner()
	{
		return owner;
	}

	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * Builds the parameters for a file upload: the file part points at the upload copy of the
	 * path, while originFile keeps the stored path.
	 */
	public ContentUploadParams buildRequest() {
		long uploadId = getUploadId();
		String filePath = getFilePath();
		//要上传的文件
		
		//编码转换，将我们定义的MediaType转换成cloud的MediaType值
		int type = getMediaType().ordinal();
		// Because values()[type].ordinal() returns type again, cType equals type; for example,
		// IMAGE (ordinal 1) selects ApiUrls.typeNames[1]. The cloud enum must have at least as
		// many constants, or this throws.
		int cType = com.renbevik.ssms.cloud.MediaType.values()[type].ordinal();
		String phoneNumber = getContact();
		
		String nFilePath = SDCardManager.toUploadPath(filePath);
		
		//文件参数
		HashMap fileParams = new HashMap();
		fileParams.put("file", nFilePath);
		
		HashMap stringParams = new HashMap();
		stringParams.put("type", ApiUrls.typeNames[cType]);
		stringParams.put("key", SSMSApplication.getMediaKey());
		// An empty contact falls back to the account name, whereas toUploadJob falls back to the
		// user id.
		stringParams.put("contact", StringUtils.isEmpty(phoneNumber) ? AccountManager.getAccountName() : phoneNumber);
		stringParams.put("file-id", Long.toString(uploadId));
		stringParams.put("originFile", filePath);

		return new ContentUploadParams(fileParams, stringParams);
	}

    /**
     * Text rows become a TextUploadJob that sends the task's body as the content field with no
     * file part, and every other type becomes a CloudUploadJob built from this task.
     */
    public CloudUploadJob toUploadJob() {
        CloudUploadJob job;
        if (this.mediaType == MediaType.TEXT) {
            // text uploads carry the encrypted body instead of a file
            HashMap fileParams = new HashMap();
            HashMap stringParams = new HashMap();
            stringParams.put("key", SSMSApplication.getMediaKey());
            stringParams.put("contact", StringUtils.isEmpty(contact) ? SMMSManager.instance.getAccountStore().getUserId() : contact);
            // This is the time the job is built (in the server's UTC form), not the timestamp stored
            // in the row.
            stringParams.put("timestamp", TimeUtils.formatServerTimestamp(System.currentTimeMillis()));
            stringParams.put("content", body);
            stringParams.put("file-id", Long.toString(uploadId));
            job = new TextUploadJob(this, new ContentUploadParams(fileParams, stringParams));
        } else {
            job = new CloudUploadJob(this);
        }
        return job;
    }
}
