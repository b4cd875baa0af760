/*
 * Worker-thread task that uploads a batch of files for one contact through MessageBatchUploader.
 * The form fields carry the media key, the contact and the current time formatted by CloudManager,
 * and the given callback receives the upload's results.
 */
package com.renbevik.ssms.cloud;

import android.os.Looper;

import com.soldarex.http.cloudupload.MessageBatchUploader;
import com.soldarex.http.upload.ContentUploadParams;
import com.renbevik.ssms.SSMSApplication;

import java.util.ArrayList;
import java.util.HashMap;

class ContactSendTask implements Runnable {
	private final String contact;
	private final UploadCallback callback;
	private final ArrayList files;
	final CloudManager host;

	ContactSendTask(CloudManager manager, String contact,
			ArrayList files, UploadCallback uploadcallback) {
		super();
		this.host = manager;
		this.contact = contact;
		this.files = files;
		this.callback = uploadcallback;
	}

	@Override
	public void run() {
		// Prepared before the uploader is built, so any Handler created on this thread has a
		// looper; Looper.loop then keeps the thread serving messages until the looper quits.
		Looper.prepare();

		// No file fields go here; the files reach the uploader through its constructor instead.
		HashMap hashmap = new HashMap();
		HashMap hashmap1 = new HashMap();
		hashmap1.put("key", SSMSApplication.getMediaKey());
		hashmap1.put("contact", contact);
		hashmap1.put("timestamp",
				host.formatTimestamp(System.currentTimeMillis()));
		MessageBatchUploader cloudUploader2 = new MessageBatchUploader(files,
				new ContentUploadParams(hashmap, hashmap1));
		cloudUploader2.setCallback(callback);
		cloudUploader2.run();
		Looper.loop();
	}
}
