/*
 * Worker-thread task that uploads one file to the cloud. It sends the path returned by
 * SDCardManager.encryptIfExists as the file part, adds form fields for media type, media key,
 * contact, a fresh file id and the original path, and runs CloudUploader with the callback as
 * listener before entering the thread's looper.
 */
package com.renbevik.ssms.cloud;

import android.os.Looper;

import com.soldarex.http.cloudupload.CloudUploader;
import com.soldarex.http.upload.ContentUploadParams;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.storage.SDCardManager;

import java.util.HashMap;
import java.util.UUID;

class FileUploadTask implements Runnable {
	final CloudManager host;
	private final String filePath;
	private final MediaType type;
	private final String contact;
	private final UploadCallback callback;

	FileUploadTask(CloudManager manager, String filePath,
			MediaType mediaType, String contact, UploadCallback callback) {
		this.host = manager;
		this.filePath = filePath;
		this.type = mediaType;
		this.contact = contact;
		this.callback = callback;

	}

	@Override
	public void run() {
		Looper.prepare();
		String s = this.filePath;
		String fileString = SDCardManager.encryptIfExists(s);
		HashMap hashmap = new HashMap();
		hashmap.put("file", fileString);
		HashMap hashmapGO = new HashMap();
		// typeNames is indexed by the MediaType ordinal, so it needs one entry per type, in order.
		hashmapGO.put("type", ApiUrls.typeNames[type.ordinal()]);
		hashmapGO.put("key", SSMSApplication.getMediaKey());
		hashmapGO.put("contact", contact);
		// A random UUID on each run, so repeated uploads of the same file get different ids.
		hashmapGO.put("file-id", UUID.randomUUID().toString());
		hashmapGO.put("originFile", s);
		CloudUploader cu = new CloudUploader(new ContentUploadParams(hashmap,
				hashmapGO));
		cu.setListener(callback);
		cu.run();
		Looper.loop();
	}
}
