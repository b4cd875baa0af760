/*
 * Streams a contact's full portrait into a file in the photo folder. On success it records the
 * local path on the CardRecord and starts a thumbnail download with ThumbnailDownloadListener.
 * onStart creates the file and stream, onSuccess appends each response body, and onFinish flushes,
 * closes and decides whether to keep the file. Timeouts, setup or write errors, and failures all
 * mark the download cancelled, and cleanup closes the stream and deletes the partial file.
 */
package com.renbevik.ssms.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.soldarex.changliao.utils.Log;
import com.soldarex.net.transfer.Response;
import com.soldarex.net.transfer.TaskListener;
import com.soldarex.net.transfer.TransactionClient;
import com.soldarex.net.transfer.TransferTask;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

class PortraitDownloadListener implements TaskListener {
	File file = null;
	FileOutputStream output = null;
	boolean cancelled = false;
	private CardRecord owner;

	public PortraitDownloadListener(CardRecord owner) {
		this.owner = owner;
	}

	/**
	 * Sets both fields to null after closing and deleting, so repeated calls do nothing beyond
	 * setting cancelled.
	 */
	private void cleanup() {
		this.cancelled = true;
		if (null != this.output) {
			try {
				this.output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.output = null;
		}
		if (null != this.file) {
			try {
				this.file.delete();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			this.file = null;
		}
	}

	@Override
	public void onStart(TransferTask transferTask) {
		Logger.debugServer("download portrait start...");
		String myNumber = SMMSManager.instance.getAccountStore().getUserId();
		String name = PortraitUtils.portraitFileName(myNumber, this.owner.getNumber());
		try {
			SDCardManager manager = new SDCardManager(SSMSApplication.getInstance());
			manager.createFile(FolderType.PHOTO, name);
			this.file = manager.getCurrentFile();
			this.output = new FileOutputStream(this.file);
		} catch (Exception e) {
			cleanup();
		}
	}

	@Override
	public void onFinish(TransferTask transferTask, boolean result) {
		Logger.debugServer("finish download portrait.");
		boolean success = result;
		try {
			// If onStart failed, output is null and this line throws; the catch turns that into a
			// failed result, so no path is recorded.
			this.output.flush();
			this.output.close();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		if (success && !this.cancelled) {
			this.owner.setPortraitLocalPath(this.file.getAbsolutePath());
			// the full portrait is stored; fetch its thumbnail next
			PortraitUtils.downloadPortrait(this.owner.getPortrait(), true, new ThumbnailDownloadListener(this.owner));
		} else {
			cleanup();
		}
	}

	@Override
	public void onTimeout(TransactionClient transactionClient) {
		cleanup();
	}

	@Override
	public void onSuccess(TransactionClient transactionClient, Response response) {
		Log.d("downlaod portrait progressing...");
		try {
			if (null != this.output) {
				this.output.write(response.getBody());
			}
		} catch (Exception e) {
			cleanup();
		}
	}

	@Override
	public void onFailure(TransactionClient transactionClient, Response response) {
		// A failure only sets the flag; the stream and file stay as they are until onFinish sees
		// cancelled and calls cleanup.
		this.cancelled = true;
	}

}
