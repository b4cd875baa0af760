/*
 * Holds one favourite entry's fields and applies deletions to the favourites table and to the
 * entry's files on disk. For each requested kind, deleteByType either drops the whole row through
 * deleteWithFiles or only sets a deleted flag column through updateColumn. As an ImageItem it
 * decodes its image through a derived path, and it can decrypt its attachment into a separate
 * file. The items list holds child entries that buildSummary joins into one preview string, cached
 * in summary.
 */
package com.renbevik.ssms.favourite;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.imagebrowser.ImageItem;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.crypto.AES;
import com.renbevik.ssms.utils.crypto.KeyUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteMessage implements ImageItem, Serializable {

	/**
	 * Selection state used by adapters in edit mode; it is not written to the database.
	 */
	private boolean selected;

	String content;
	long messageId;
	int type;
	int index;
	String text;
	String title;
	String time;
	int category;
	String filePath;
	String thumbPath;
	int sizeBytes;
	private boolean locked;
	private boolean attachmentLocked;
	private int duration;
	private int direction;
	private String attachmentName;
	private int status;
	private String note;

	/**
	 * Set by callers through setLoaded; FavouriteViewAdapter shows the stop icon on an audio row
	 * while it is true.
	 */
	private boolean loaded = false;
	/**
	 * Cache for buildSummary; stays empty until the summary is built.
	 */
	private String summary = "";

	public ArrayList items;

	public FavouriteMessage(long messageId, String content, int type,
			int index, String text, String title, String time, int category,
			String filePath, String thumbPath, int sizeBytes, boolean locked,
			boolean attachmentLocked, int duration, int direction,
			String attachmentName, int status, String note) {
		super();
		this.messageId = messageId;
		this.content = content;
		this.type = type;
		this.index = index;
		this.text = text;
		this.title = title;
		this.time = time;
		this.category = category;
		this.filePath = filePath;
		this.thumbPath = thumbPath;
		this.sizeBytes = sizeBytes;
		this.locked = locked;
		this.attachmentLocked = attachmentLocked;
		this.duration = duration;
		this.direction = direction;
		this.attachmentName = attachmentName;
		this.status = status;
		this.note = note;
	}

	/**
	 * Sets one integer column to setValue in the row of the given table whose _ID equals
	 * messageID.
	 */
	private void updateColumn(String table, long messageID, String columnName,
			int setValue) {
		ContentValues values = new ContentValues();
		values.put(columnName, setValue);
		DatabaseManager.INSTANCE.getDatabase().update(table, values,
				"_ID=?", new String[] { Long.toString(messageID) });
	}

	/**
	 * Return the content from json
	 */
	public String getContentFromJson() {
		// Reads filePath as a JSON object, so {"content":"abc"} returns abc. A missing or null
		// content key, an empty filePath, or a filePath that is not JSON, such as a plain path,
		// returns an empty string.
		if (!StringUtils.isEmpty(filePath)) {
			try {
				JSONObject jsonObject = new JSONObject(filePath);
				if (!jsonObject.isNull("content")) {
					return jsonObject.getString("content");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Return the summary of all itmes
	 */
	public String buildSummary() {
		// Built only while summary is empty, so later calls return the cached string; items must
		// be set first. Each image, video or audio child adds a fixed bracketed label and any
		// other child adds its text, so image, text hi, audio gives the image label, then hi, then
		// the audio label.
		if (StringUtils.isEmpty(summary)) {
			for (FavouriteMessage item : (ArrayList<FavouriteMessage>) items) {
				if (item.type == MessageType.IMAGE.ordinal()) {
					summary += "[图片]";
				} else if (item.type == MessageType.VIDEO.ordinal()) {
					summary += "[视频]";
				} else if (item.type == MessageType.AUDIO.ordinal()) {
					summary += "[语音]";
				} else {
					summary += item.text;
				}
			}
		}
		return summary;
	}

	/**
	 * @return the messageId
	 */
	public long getMessageId() {
		return messageId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Delete detail info by message type
	 */
	public void deleteByType(MessageType type) {
		// TEXT removes the whole row only for a text entry or a locked one; otherwise textDeleted
		// is set to 1 so the attachment part stays.
		switch (type) {
		case TEXT:
			if (this.type == MessageType.TEXT.ordinal() || getLocked()) {
				deleteWithFiles();
			} else {
				updateColumn("favourites", messageId, "textDeleted", 1);
			}
			break;
		// For attachment kinds, a locked attachment drops the whole row and otherwise
		// attachmentDeleted is set to 1; in both cases the attachment and thumbnail files are
		// removed.
		case IMAGE:
		case AUDIO:
		case VIDEO:
		case FILE:
			if (getAttachmentLocked()) {
				deleteWithFiles();
			} else {
				updateColumn("favourites", messageId,
						"attachmentDeleted", 1);
			}
			if (filePath != null) {
				FileUtils.deleteFile(filePath);
			}
			if (thumbPath != null) {
				FileUtils.deleteFile(thumbPath);
			}
			break;
		case NOTEBOOK:
			deleteWithFiles();
			break;
		case NOTE:
			deleteWithFiles();
			break;
		// Other kinds are left untouched.
		default:
			break;
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getContent2() {
		return content;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getIndex() {
		return index;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public int getCategory() {
		return category;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean getSelected() {
		return selected;
	}

	@Override
	public Bitmap getBitmap() {
		// Decodes the file at the path derived from filePath and deletes that file right after, so
		// the derived copy exists only while decoding; BitmapFactory returns null if it cannot
		// decode the file.
		String decryptPath = Favourites.encryptToDataPath(filePath);

		Bitmap bitmap = BitmapFactory.decodeFile(decryptPath);
		FileUtils.deleteFile(decryptPath);
		return bitmap;
	}

	@Override
	public String getContent() {
		// Unlike getContent2, this returns filePath, which is what ImageItem callers receive.
		return filePath;
	}

	@Override
	public int getType() {
		return type;
	}

	public boolean getLoaded() {
		return loaded;
	}

	@Override
	public void load() {

	}

	public String getThumbPath() {
		return thumbPath;
	}

	public int getSizeBytes() {
		return sizeBytes;
	}

	public boolean getLocked() {
		return locked;
	}

	public boolean getAttachmentLocked() {
		return attachmentLocked;
	}

	public int getDuration() {
		return duration;
	}

	public int getDirection() {
		return direction;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public int getStatus() {
		return status;
	}

	public boolean isNew() {
		// Status 0 counts as new.
		return status == 0;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Delete file by messageId
	 */
	public void deleteWithFiles() {
		// Removes the row by _ID, then the attachment and thumbnail files when their paths are
		// set.
		DatabaseManager.INSTANCE.getDatabase().delete("favourites",
				"_ID=?", new String[] { Long.toString(messageId) });
		if (filePath != null) {
			FileUtils.deleteFile(filePath);
		}
		if (thumbPath != null) {
			FileUtils.deleteFile(thumbPath);
		}
	}

	/**
	 * Write the attachment to a temporary file and return its path
	 */
	public String encryptAttachment() {
		// Decrypts the file at filePath with KeyUtils.getAESKey2() into favouriteAudiosDir, naming
		// the output decryptedPrefix plus the original file name with stripPrefix applied, and
		// returns that output path.
		File f = new File(filePath);
		String name = f.getName();
		String attachmentTmp = SDCardManager.favouriteAudiosDir
				+ File.separator + SDCardManager.decryptedPrefix
				+ SDCardManager.stripPrefix(name);
		AES.decryptFileWithKey(filePath, attachmentTmp, KeyUtils.getAESKey2());
		return attachmentTmp;
	}
}
