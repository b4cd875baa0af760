/*
 * Runs in the background: copies the chosen image, points attachmentPath at the copy, encrypts it
 * to a timestamped temp file, then posts 101 so the handler shows the content.
 */
package com.renbevik.ssms.ui.compose;

import com.renbevik.ssms.storage.SDCardManager;

class PrepareAttachmentTask implements Runnable
{
	final SendAttachmentActivity activity;

	PrepareAttachmentTask(SendAttachmentActivity activity)
	{
		this.activity = activity;
	}
	public void run()
	{
		this.activity.attachmentPath = SDCardManager.copyImage(this.activity.attachmentPath);
		this.activity.tempFilePath = SDCardManager.encryptToTimestampedFile(this.activity.attachmentPath);
		this.activity.updateHandler.sendEmptyMessage(101);

	}
}
