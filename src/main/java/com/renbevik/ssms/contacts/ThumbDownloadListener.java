/*
 * Receives the first of two image downloads for a contact and, on success, starts the second.
 * Response bodies go into a PHOTO-folder file named by PortraitUtils.portraitFileName. onFinish
 * stores that file's path with setPhone and hands the same contact to a new
 * PortraitDownloadListener through PortraitUtils.downloadPortrait. The contact is never written to
 * ContactDao here, so the setPhone change is persisted only when the chained listener's download
 * succeeds and calls ContactDao.update.
 */
package com.renbevik.ssms.contacts;

import com.soldarex.changliao.utils.Log;
import com.soldarex.mihua.util.PortraitUtils;
import com.soldarex.net.transfer.Response;
import com.soldarex.net.transfer.TaskListener;
import com.soldarex.net.transfer.TransactionClient;
import com.soldarex.net.transfer.TransferTask;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ThumbDownloadListener implements TaskListener{
	final ContactManager owner;
	File tempFile;
	FileOutputStream outputStream;
	/**
	 * Set by cleanup or onFailure; when true, onFinish deletes the file and does not start the
	 * chained download.
	 */
	boolean cancelled;
	private ConversationItem contact;
	public ThumbDownloadListener(ContactManager owner,ConversationItem c) {
		this.owner = owner;
		tempFile  = null;
		outputStream = null;
		cancelled = false;
		contact = c;
	}
	
	private void cleanup() {
		cancelled = true;
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outputStream = null;
		}
		if (tempFile != null) {
			try {
				tempFile.delete();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			tempFile = null;
		}
	}

	@Override
	public void onStart(TransferTask task) {
		Logger.debugServer("download portrait start...");
		String fileName = PortraitUtils.portraitFileName(SMMSManager.instance.getAccountStore().getUserId(),contact.getEmail());
		SDCardManager manager;
		try {
			manager = new SDCardManager(owner.context);

		manager.createFile(FolderType.PHOTO, fileName);
			tempFile  = manager.getCurrentFile();
		// If creating the file or stream throws, cleanup leaves both fields null, so onSuccess
		// skips writing and onFinish fails into cleanup.
		outputStream = new FileOutputStream(tempFile);
		} catch (Exception e) {
			cleanup();
		}
	}
	
	@Override
	public void onFinish(TransferTask task, boolean success) {
		Logger.debugServer("finish download portrait.");
		try {
			// Flushing and closing happen before the success check, so a close error also counts
			// as a failed download.
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		if (success && !cancelled) {
			contact.setPhone(tempFile.getAbsolutePath());
			PortraitUtils.downloadPortrait(contact.getEmail(),true,new PortraitDownloadListener(owner,contact));
		} else {
			cleanup();
		}
	}
	
	@Override
	public void onTimeout(TransactionClient client) {
		cleanup();
	}

	@Override
	public void onSuccess(TransactionClient client, Response response) {
		Log.d("downlaod portrait progressing...");
		try {
		if(outputStream != null)
			outputStream.write(response.getBody());
		} catch (Exception e) {
			cleanup();
		}
	}
	
	@Override
	public void onFailure(TransactionClient client, Response response) {
		// Only marks the download failed; the partial file stays until onFinish or onTimeout runs
		// cleanup.
		cancelled = true;
	}
}
