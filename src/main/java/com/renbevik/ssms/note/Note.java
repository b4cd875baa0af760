/*
 * Represents one note in a notebook and persists it as a row of the smms_notes table through
 * DatabaseManager. The attachment list is stored in the row's path column as a single string.
 * serializeAttachments writes that string, and the protected constructor parses it back into
 * Attachment objects. An id of -1 marks a note that has never been inserted: update falls back to
 * save, and delete does nothing. queryByBookId rebuilds a book's notes into a TreeSet ordered by
 * compareTo, whose sort key is chosen by the static sortMode.
 */
package com.renbevik.ssms.note;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.note.attachment.FileAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.note.attachment.VideoAttachment;
import com.renbevik.ssms.ui.schedule.ScheduleActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public class Note implements Serializable, Comparable {
	private long id;
	private long bookId;
	private String title;
	private String content;
	private ArrayList attachments;
	private long createTime;
	private long updateTime;

	/**
	 * A value of 1 sorts by creation time; any other value sorts by update time. Because the field
	 * is static it applies to every comparison, but changing it does not reorder sets that have
	 * already been built.
	 */
	private static int sortMode = 0;
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
	private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

	public Note(long bookId) {
		// -1 means no database row yet; save replaces it with the inserted row id.
		this.id = -1;
		this.bookId = bookId;
		title = "";
		content = "";
		attachments = new ArrayList();
		createTime = Calendar.getInstance().getTimeInMillis();
		updateTime = createTime;
	}

	protected Note(long id, long bookId, String title, String content, long createTime, long updateTime, String path) {
		this.id = id;
		this.bookId = bookId;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.updateTime = updateTime;
		attachments = new ArrayList();
		// Strings of four characters or fewer hold no complete entry, so a null or empty column
		// leaves the list empty.
		if (path != null && path.length() > 4) {
			// Each entry is a 4-character type tag followed by the file path; entries are separated by "<&&>"
			String[] pathArray = path.split("<&&>");
			// A value such as "<!!>/a.jpg<&&><??>/b.amr<&&>" splits into "<!!>/a.jpg" and
			// "<??>/b.amr", because split drops the trailing empty piece.
			for (String aPathArray : pathArray) {
				char[] pathFull = aPathArray.toCharArray();
				String pathType = new String(pathFull, 0, 4);
				String filePath = new String(pathFull, 4, pathFull.length - 4);
				File file = new File(filePath);
				// Entries whose file no longer exists are skipped, so the next save or update
				// rewrites the column without them.
				if (file.exists()) {
					switch (pathType) {
						case "<!!>":
							attachments.add(new ImageAttachment(filePath));
							break;
						case "<##>":
							attachments.add(new VideoAttachment(filePath));
							break;
						case "<??>":
							attachments.add(new AudioAttachment(filePath));
							break;
						case "<++>":
							// create may still return an ImageAttachment or VideoAttachment if the
							// file's type is recognised.
							attachments.add(FileAttachment.create(filePath));
							break;
					}
				}
			}
		}
	}

	/**
	 * Always inserts a new row and refreshes updateTime first. The returned row id, or -1 on
	 * failure, becomes this note's id only on success, so calling it twice creates two rows.
	 */
	public long save() {
		updateTime = Calendar.getInstance().getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put("note_book_id", bookId);
		values.put("title", title);
		values.put("content", content);
		values.put("create_timestamp", createTime);
		values.put("update_timestamp", updateTime);
		values.put("path", serializeAttachments());

		long rowId = DatabaseManager.getDatabase().insert("smms_notes", "content", values);
		if (rowId != -1) {
			id = rowId;
		}
		return rowId;
	}

	/**
	 * For a stored note this returns the count of rows changed. For a note with id -1 it inserts
	 * instead and returns save's row id, so callers can use it for both cases.
	 */
	public long update() {
		if (id == -1) {
			return save();
		} else {
			updateTime = Calendar.getInstance().getTimeInMillis();
			ContentValues values = new ContentValues();
			values.put("note_book_id", bookId);
			values.put("title", title);
			values.put("content", content);
			values.put("create_timestamp", createTime);
			values.put("update_timestamp", updateTime);
			values.put("path", serializeAttachments());
			return DatabaseManager.getDatabase().update("smms_notes", values, "_id = ?", new String[] { "" + id });
		}
	}

	public int delete() {
		if (id == -1) {
			return -1;
		} else {
			// Attachment files are removed from storage before the row is deleted, so they are
			// gone even if the row delete affects no rows.
			if (attachments != null) {
				Iterator it = attachments.iterator();
				while (it.hasNext()) {
					FileUtils.deleteFile(((Attachment) it.next()).getPath());
				}
			}
			return DatabaseManager.getDatabase().delete("smms_notes", "_id = ?", new String[] { "" + id });
		}
	}

	/**
	 * Each row is turned into a Note through the parsing constructor, and the set's order comes
	 * from compareTo under the current sortMode. A null cursor yields an empty set.
	 */
	public static TreeSet queryByBookId(long bookId) {
		TreeSet result = new TreeSet();
		String[] searchArgs = { Long.toString(bookId) };
		Cursor cursor = DatabaseManager.getDatabase().query("smms_notes", null, "note_book_id=?", searchArgs, null, null, null);
		if (cursor == null) {
			return result;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			long bookId_ = cursor.getLong(cursor.getColumnIndex("note_book_id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			long createTime = cursor.getLong(cursor.getColumnIndex("create_timestamp"));
			long updateTime = cursor.getLong(cursor.getColumnIndex("update_timestamp"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			result.add(new Note(id, bookId_, title, content, createTime, updateTime, path));
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	@Override
	public int compareTo(@NonNull Object another) {
		long diff;
		if (sortMode == 1) {
			diff = this.createTime - ((Note) another).createTime;
		} else {
			diff = this.updateTime - ((Note) another).updateTime;
		}
		// The long difference is reduced to its sign rather than cast to int. A gap of 4294967296
		// ms would cast to 0 and make two notes look equal.
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTimeText() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.updateTime);
		return timeFormat.format(c.getTime());
	}

	public String getShortDateText() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.updateTime);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index of 0 to 6 into
		// weekdayNames.
		return shortDateFormat.format(c.getTime()) + " " + ScheduleActivity.weekdayNames[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public String getFullDateText() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.updateTime);
		return fullDateFormat.format(c.getTime()) + " " + ScheduleActivity.weekdayNames[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Returns the live list, so adding or removing entries changes what the next save or update
	 * writes.
	 */
	public ArrayList getAttachments() {
		return attachments;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Each tag here must match a case in the parsing constructor. FileAttachment is checked last
	 * and gets "<++>". An empty list produces "", which the constructor ignores.
	 */
	private String serializeAttachments() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.attachments.size(); i++) {
			Attachment attachment = (Attachment) this.attachments.get(i);
			if (attachment instanceof ImageAttachment) {
				sb.append("<!!>").append(attachment.getPath()).append("<&&>");
			} else if (attachment instanceof AudioAttachment) {
				sb.append("<??>").append(attachment.getPath()).append("<&&>");
			} else if (attachment instanceof VideoAttachment) {
				sb.append("<##>").append(attachment.getPath()).append("<&&>");
			} else if (attachment instanceof FileAttachment) {
				sb.append("<++>").append(attachment.getPath()).append("<&&>");
			}
		}
		return sb.toString();
	}

}
