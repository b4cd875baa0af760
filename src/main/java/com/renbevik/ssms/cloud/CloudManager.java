package com.renbevik.ssms.cloud;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.soldarex.http.upload.ContentUploadParams;
import com.soldarex.http.upload2.CloudUploadJob;
import com.soldarex.http.upload2.TextUploadJob;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.connection.UploadTask;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.favourite.FavouriteNote;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;
import com.renbevik.ssms.utils.crypto.AES;
import com.renbevik.ssms.utils.crypto.KeyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads text and files, runs list and transfer jobs on new threads, and reports each outcome to
 * the registered Handlers as a message code.
 */
public class CloudManager {
	/**
	 * Stays null until the first addPending call creates it.
	 */
	AtomicInteger pendingCount;
	static final Logger LOG = new Logger("CloudManager", true);
	ArrayList listeners = new ArrayList();
	private boolean active = true;
	Comparator timeComparator = new MessageTimeComparator(this);

	// Marks an existing task as failed, or copies (and, for unknown paths, encrypts) the file and creates a new task.
	private long saveRecord(long id, String tag, int type, String body,
			String path) {
		// Returns id unchanged when it is above 0. Otherwise returns a new task id, or the
		// incoming id when a copy or encryption fails.
		if (id > 0L) {
			UploadTask.markFailed(id, TimeUtils.getCurrentTime());
		} else {
			boolean success = true;

			if (FileUtils.exists(path)) {
				String uploadPath;

				// Type 0 uploads from the given path as is. Other types upload from a copy in the
				// upload folder.
				if (type != 0) {
					uploadPath = SDCardManager.getUploadPath(path);
					success = SDCardManager.copyFile(path, uploadPath);

					if (type == MessageType.VIDEO.ordinal()) {
						String thumbPath = SDCardManager.toThumbnailPath(path);
						// The thumbnail copy result is not checked, so a video task is still
						// created if only the thumbnail copy fails.
						SDCardManager.copyFile(thumbPath,
								SDCardManager.getUploadPath(thumbPath));
					}
					path = uploadPath;
				}

				if (success)
					id = UploadTask.createTask(tag, type, body, path);
			} else {
				if (type != 0) {
					String uploadPath = SDCardManager.getUploadPath(path);
					success = SDCardManager.copyFile(path, uploadPath);

					if (success) {
						path = SDCardManager
								.getEncryptedPath(uploadPath);
						// Success requires a return value of 1. The task then points at the
						// encrypted copy.
						if (AES.encryptFileWithKey(uploadPath, path,
								KeyUtils.getAESKey2()) != 1)
							success = false;
					}

					if (type == MessageType.VIDEO.ordinal()) {
						String thumbPath = SDCardManager
								.createVideoThumbnail(uploadPath);
						if (thumbPath != null) {
							// Name pattern: upload folder + separator + encryptedPrefix +
							// thumbnail file name with its prefix stripped.
							String encryptedPath = new StringBuilder()
							.append(SDCardManager.uploadDir)
							.append(File.separator)
							.append(SDCardManager.encryptedPrefix)
							.append(SDCardManager
									.stripPrefix(SDCardManager
											.getFileName(thumbPath)))
											.toString();
							if (AES.encryptFileWithKey(thumbPath,
									encryptedPath, KeyUtils.getAESKey2()) != 1)
								success = false;
							// The plain thumbnail is deleted whether or not encryption succeeded.
							FileUtils.delete(thumbPath);
						}
					}
				}
				if (success)
					id = UploadTask.createTask(tag, type, body, path);
			}
		}
		return id;
	}

	// Current time in UTC; the argument is not used.
	String formatTimestamp(long unixTimestamp) {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// MILLISECOND minus ZONE_OFFSET plus DST_OFFSET shifts local fields to UTC. For example,
		// at UTC+8 with no daylight time, 28,800,000 ms are subtracted.
		cal.add(14,
				-(cal.get(15) + cal.get(16)));
		String timeString = DateFormat.format(
				"yyyy'-'MM'-'dd'T'kk':'mm':'ss'Z'", cal).toString();
		return timeString;
	}

	/**
	 * String.split drops trailing empty strings, so "a\nb\n" returns "b".
	 */
	private String lastLine(String text) {
		String[] lines = text.split("\n");
		if (lines == null) {
			return "";
		}
		return lines[(lines.length - 1)];
	}

	/**
	 * A null or missing timestamp, contact or content becomes "". A missing file-id throws a
	 * JSONException, which drops only that entry.
	 */
	ArrayList parseTextList(JSONArray result) {
		ArrayList list = new ArrayList();

		LOG.error("parse text list " + result.toString());

		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject obj = (JSONObject) result.get(i);
				String time = "";
				if (!obj.isNull("timestamp")) {
					time = obj.getString("timestamp");
				}
				String contact = "";
				if (!obj.isNull("contact")) {
					contact = obj.getString("contact");
				}

				String content = "";
				if (!obj.isNull("content")) {
					content = obj.getString("content");
				}

				list.add(new CloudItem(contact, content, TimeUtils
						.formatServerTime(time), obj.getString("file-id"),
						lastLine(content)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Sorted by MessageTimeComparator, largest getSender() first.
		Collections.sort(list, timeComparator);
		return list;
	}

	/**
	 * A missing field drops that entry. A non-numeric create_time throws NumberFormatException,
	 * which this catch does not handle, so the whole parse fails.
	 */
	ArrayList parseFileList(JSONArray result, MediaType type) {
		LOG.error("result:" + result);
		ArrayList list = new ArrayList();
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject obj = (JSONObject) result.get(i);
				list.add(new ApiUrls("", obj.getString("file-id"), obj
						.getString("contact"), TimeUtils.formatTime(Long
						.parseLong(obj.getString("create_time"))), type));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Collections.sort(list, ApiUrls.comparator);
		return list;
	}

	/**
	 * Each Handler gets its own Message because one Message instance can be queued only once.
	 */
	synchronized void notifyListenersWithData(int id, Object data) {
		for (Handler h : (ArrayList<Handler>) listeners) {
			Message msg = Message.obtain();
			msg.what = id;
			msg.obj = data;
			h.sendMessage(msg);
		}
	}

	synchronized void notifyListeners(int id) {
		for (Handler h : (ArrayList<Handler>) listeners) {
			Message msg = Message.obtain();
			msg.what = id;
			h.sendMessage(msg);
		}
	}

	/**
	 * Adds to a positive count and restarts at newItems otherwise. For example, 3 plus 2 gives 5,
	 * while 0 plus 2 gives 2. Returns the shared counter.
	 */
	AtomicInteger addPending(int newItems) {
		if (pendingCount == null) {
			pendingCount = new AtomicInteger(newItems);
		} else {
			int count = pendingCount.get();
			if (count > 0) {
				pendingCount.set(count + newItems);
			} else {
				pendingCount.set(newItems);
			}
		}
		return pendingCount;
	}

	/**
	 * Writes one "name:content" line per message and skips system messages. Non-text messages use
	 * their type name. An exception ends the loop and returns the lines built so far.
	 */
	private String buildSummary(ArrayList conversations) {
		Message2 conv;
		StringBuffer buff = new StringBuffer();
		try {

			String text = null;
			for (int i = 0; i < conversations.size(); i++) {
				conv = (Message2) (conversations.get(i));
				if (conv.getType() == MessageType.SYS_MESSAGE) {
					continue;
				}
				boolean isGroup = ConversationStore.getHiddenByAddress(
						conv.getAddress()) == 1;
				// In a group conversation the sender names the speaker. Otherwise the address
				// does.
				String contact = isGroup ? conv
						.getSender() : conv.getAddress();
						text = conv.isIncoming() ? "\u6211:" : ContactUtils2
								.getContactName(contact) + ":";
						buff.append(text);
						if (conv.getType() == MessageType.TEXT) {
							buff.append(conv.getBody()).append("\n");
						} else {
							buff.append(conv.getType().toString()).append("\n");
						}
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}

		return buff.toString();
	}

	/**
	 * The task is stored under the raw `to`, while the upload sends the resolved contact. `to`
	 * must be non-null because replaceAll runs before the empty check.
	 */
	public void sendFile(long id, String path, MediaType type, String to) {
		String contact = to.replaceAll(";", ",");

		contact = StringUtils.isEmpty(to) ? SMMSManager.instance.getAccountStore()
				.getUserId()
				: ConversationStore.getHiddenByAddress(to) == 1 ? GroupManager
						.getGroupTitleWithCount(to) : contact;

						// The file-id sent below is whatever saveRecord returned.
						id = saveRecord(id, to, type.ordinal(), "", path);

						String uploadPath = SDCardManager.getUploadPath(path);
						String encryptedUploadPath = SDCardManager
								.encryptIfExists(uploadPath);

						HashMap files = new HashMap();
						files.put("file", encryptedUploadPath);

						HashMap params = new HashMap();
						// typeNames needs an entry for every MediaType ordinal.
						params.put("type", ApiUrls.typeNames[type.ordinal()]);
						params.put("key", SSMSApplication.getMediaKey());

						params.put("contact", contact);
						params.put("file-id", Long.toString(id));

						params.put("originFile", uploadPath);

						SMMSManager.instance.getHttpClient().submitJob(
								new CloudUploadJob(new ContentUploadParams(
										files, params)));
	}

	/**
	 * An id of -1 creates a task. The task keeps the tag as given, before ';' becomes ',' and the
	 * group or account substitution.
	 */
	public void sendText(long id, String tag, String text) {
		if (id == -1L) {
			id = UploadTask.createTask(tag, MediaType.TEXT.ordinal(), text, "");
		}

		tag = tag.replaceAll(";", ",");

		tag = StringUtils.isEmpty(tag) ? SMMSManager.instance
				.getAccountStore().getUserId() : ConversationStore
				.getHiddenByAddress(tag) == 1 ? GroupManager
						.getGroupTitleWithCount(tag) : tag;

						HashMap files = new HashMap();
						HashMap params = new HashMap();
						params.put("key", SSMSApplication.getMediaKey());
						params.put("contact", tag);
						// The timestamp is the upload time in UTC, not the message time.
						params.put("timestamp",
								formatTimestamp(System.currentTimeMillis()));
						params.put("content", text);
						params.put("file-id", Long.toString(id));

						SMMSManager.instance.getHttpClient().submitJob(
								new TextUploadJob(
										new ContentUploadParams(files, params)));
	}

	public synchronized void addListener(Handler h) {
		listeners.add(h);
	}

	/**
	 * Listeners later receive 1204 with the list, 1205 on failure, or 1203 on timeout.
	 */
	public void fetchFileList(MediaType type) {
		FileListFetchTask fetcher = new FileListFetchTask(this, type);
		Thread thread = new Thread(fetcher);
		thread.start();
	}

	public void sendConversation(ConversationStore conv) {
		ArrayList list = new ArrayList();
		ArrayList all = Message2.loadConversationByType(
				conv.getAddress(), SendTiming.LEVEL_NORMAL);

		list.addAll(all);
		// An empty conversation cancels the notification and uploads nothing.
		if (list.size() == 0) {
			UploadNotifier.cancelNotification();
			return;
		}
		// The pending count is one summary text plus each existing media file. Those files are
		// sent with updatePending false so they are not counted twice.
		addPending(1 + Message2.countExistingMedia(list));
		String text = buildSummary(list);
		sendText(-1L, conv.getAddress(), text);
		for (Message2 message : (ArrayList<Message2>) list) {
			if (message.getType() == MessageType.TEXT
					|| message.getType() == MessageType.FILE)
				continue;
			File file = new File(message.getAttachment());
			if (file.exists()) {
				sendMessageItem(message, false);
			}
		}
	}

	public void sendMessage(Message2 message) {
		ArrayList list = new ArrayList();
		list.add(message);
		addPending(1);
		String text = buildSummary(list);
		sendText(-1L, message.getAddress(), text);
	}

	public void sendMessageItem(Message2 message, boolean updatePending) {
		if (updatePending)
			addPending(1);
		sendFile(-1L, message.getAttachment(),
				MediaType.values()[message
				                   .getType().ordinal()], message
				                   .getAddress());
	}

	public void uploadRecord(Note note, UploadCallback caller) {
		NoteUploadTask fileUploader = new NoteUploadTask(this, note, caller);
		Thread thread = new Thread(fileUploader);
		thread.start();
	}

	public void downloadFile(String id, MediaType type, String folder,
			UploadCallback caller) {
		FileUploadTask fileDownloader = new FileUploadTask(this, id, type,
				folder, caller);
		Thread thread = new Thread(fileDownloader);
		thread.start();
	}

	public void sendExistingFiles(ArrayList queue) {
		LocalFileSendThread upload = new LocalFileSendThread(this, queue);
		upload.start();
	}

	public void downloadList(ArrayList list, MediaType type) {
		DeleteCloudFilesTask remover = new DeleteCloudFilesTask(this, list, type);
		Thread thread = new Thread(remover);
		thread.start();
	}

	public void uploadFiles(ArrayList list, String folder,
			UploadCallback caller) {
		ContactSendTask sender = new ContactSendTask(this, folder, list, caller);
		Thread thread = new Thread(sender);
		thread.start();
	}

	public synchronized void removeListener(Handler h) {
		listeners.remove(h);
	}

	public void resendQueue(ArrayList queue) {
		// Every queued note is counted up front, and each one is sent as a new text task.
		addPending(queue.size());

		for (FavouriteNote note : (ArrayList<FavouriteNote>) queue) {
			sendText(-1L, note.getRecipient(), note.getContent());
		}
	}

	public void sendBatch(ArrayList list) {
		DeleteCloudTextTask sender = new DeleteCloudTextTask(this, list);
		Thread thread = new Thread(sender);
		thread.start();
	}
}
