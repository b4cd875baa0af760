/*
 * Worker-thread task that packs a note into one file and uploads it. Each attachment is copied to
 * an encrypted timestamped file, the title and content go into JSON, and DocumentIO writes both as
 * a Document. A packing failure, or a packed file over 10 MiB, goes to the callback's onError
 * instead of an upload. The upload is filed under the signed-in user's id rather than a chosen
 * contact.
 */
package com.renbevik.ssms.cloud;

import android.os.Looper;

import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.soldarex.container.Format;
import com.soldarex.http.cloudupload.CloudUploader;
import com.soldarex.http.upload.ContentUploadParams;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class NoteUploadTask implements Runnable {
	private final Note note;
	private final UploadCallback callback;
	final CloudManager host;

	NoteUploadTask(CloudManager manager, Note note, UploadCallback callback) {
		this.host = manager;
		this.note = note;
		this.callback = callback;
	}

	@Override
	public void run() {
		Looper.prepare();

		// Paths of the temporary encrypted copies; these are what the finally block deletes.
		List attachements = new ArrayList();
		for (Attachment attachment : (ArrayList<Attachment>) this.note
				.getAttachments()) {
			attachements.add(SDCardManager.encryptToTimestampedFile(attachment
					.getPath()));
		}
		String fileString = "";
		try {
			JSONObject json = new JSONObject();
			json.put("title", this.note.getTitle());
			json.put("content", this.note.getContent());
			Document doc = new Document(Format.JSON, json.toString(),
					attachements);
			// The document is written under SDCardManager.fileDir with a name from
			// FileUtils.newFileName("mxn").
			fileString = new StringBuilder(String
					.valueOf(SDCardManager.fileDir))
					.append(File.separator).append(FileUtils.newFileName("mxn"))
					.toString();
			DocumentIO.write(doc, fileString);

		} catch (IOException e) {
			// On each of these failures onError gets code 0 and an empty message, finally still
			// runs, and the method returns without starting the looper.
			callback.onError(0, "");
			e.printStackTrace();
			return;
		} catch (NoSuchAlgorithmException e) {
			callback.onError(0, "");
			e.printStackTrace();
			return;
		} catch (JSONException e) {
			callback.onError(0, "");
			e.printStackTrace();
			return;
		} finally {
			// once packing has ended, the temporary copies go
			for (String tempFile : (List<String>) attachements) {
				FileUtils.deleteFile(tempFile);
			}
		}
		// The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size is still
		// uploaded.
		if (new File(fileString).length() > 10 * 1024 * 1024) {
			callback.onError(0, "文件太大无法上传！");
		} else {
			HashMap hashmap = new HashMap();
			hashmap.put("file", fileString);
			HashMap hashmap1 = new HashMap();
			hashmap1.put("type", ApiUrls.typeNames[MediaType.NOTE.ordinal()]);
			hashmap1.put("key", SSMSApplication.getMediaKey());
			hashmap1.put("contact", SMMSManager.instance.getAccountStore()
					.getUserId());
			hashmap1.put("file-id", UUID.randomUUID().toString());
			// Unlike FileUploadTask, originFile here is the packed document itself.
			hashmap1.put("originFile", fileString);
			CloudUploader cu = new CloudUploader(new ContentUploadParams(
					hashmap, hashmap1));
			cu.setListener(callback);
			cu.run();
			Looper.loop();
		}

	}
}
