package com.renbevik.ssms.ui.compose;

import com.renbevik.ssms.storage.SDCardManager;

class AttachmentLoadTask implements Runnable
{
	final AttachmentActivity activity;
	private final String path;

	AttachmentLoadTask(AttachmentActivity activity, String paramString)
	{
		this.activity = activity;
		this.path = paramString;
	}

	/**
	 * 111 is sent once tempFilePath is set but before filePath exists. 110 follows only after both
	 * paths are set, so a 111 handler must not read filePath.
	 */
	public void run()
	{
		this.activity.tempFilePath = SDCardManager.encryptToTimestampedFile(this.activity.downloadMessage.getThumbnailPath());
		this.activity.handler.sendEmptyMessage(111);
		this.activity.filePath = SDCardManager.encryptToTimestampedFile(this.path);
		this.activity.logger.log("path:" + this.path);
		this.activity.handler.sendEmptyMessage(110);
	}
}
