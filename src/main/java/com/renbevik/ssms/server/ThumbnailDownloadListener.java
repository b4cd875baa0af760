/*
 * Streams a contact's portrait thumbnail into a file in the photo folder, named from the user's id
 * and the contact's number. It then stores the local path on the CardRecord and saves it with
 * CardRecord.update. onStart opens the file, each onSuccess writes one response body, and onFinish
 * flushes and closes before keeping or discarding the result. Timeouts, failures and any setup or
 * write error set cancelled, and cleanup closes the stream and deletes the partial file.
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

class ThumbnailDownloadListener implements TaskListener {
	File file = null;
	FileOutputStream output = null;
	boolean cancelled = false;
	private CardRecord owner;

	public ThumbnailDownloadListener(CardRecord owner) {
		this.owner = owner;
	}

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
		Logger.debugServer("download portrait thumbnail start...");
		String myNumber = SMMSManager.instance.getAccountStore().getUserId();
		String name = PortraitUtils.portraitThumbFileName(myNumber, this.owner.getNumber());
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
		Logger.debugServer("finish download portrait thumbnail." + this.owner.getNumber());
		boolean success = result;
		try {
			// A null output from a failed onStart throws here and counts as a failure, so no path
			// is recorded for a file that was never opened.
			this.output.flush();
			this.output.close();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		if (success && !this.cancelled) {
			this.owner.setPortraitThumbnailLocalPath(this.file.getAbsolutePath());
			// Unlike the full-portrait listener, this step persists the record; it ends the
			// portrait-then-thumbnail chain.
			CardRecord.update(this.owner);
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
		Log.d("downlaod portrait thumbnail progressing...");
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
		// Only the flag changes here; the stream and file are released when onFinish runs cleanup.
		this.cancelled = true;
	}

}
