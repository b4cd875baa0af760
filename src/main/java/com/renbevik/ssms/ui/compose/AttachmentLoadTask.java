package com.renbevik.ssms.ui.compose;

import com.renbevik.ssms.storage.SDCardManager;

class AttachmentLoadTask implements Runnable
{
	final AttachmentActivity activity;
	private final String path;

	AttachmentLoadTask(AttachmentActivity activity, String path)
	{
		this.activity = activity;
		this.path = path;
	}

	/**
	 * 110 (show the thumbnail) is sent once tempFilePath is set, 111 (show the file) once filePath
	 * is set too.
	 */
	public void run()
	{
		this.activity.tempFilePath = SDCardManager.encryptToTimestampedFile(this.activity.downloadMessage.getThumbnailPath());
		this.activity.handler.sendEmptyMessage(110);
		this.activity.filePath = SDCardManager.encryptToTimestampedFile(this.path);
		this.activity.logger.log("path:" + this.path);
		this.activity.handler.sendEmptyMessage(111);
	}
}
