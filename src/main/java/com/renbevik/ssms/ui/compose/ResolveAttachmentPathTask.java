/*
 * Sets tempFilePath for the chosen attachment and posts 101 so the handler shows it.
 */
package com.renbevik.ssms.ui.compose;

import com.renbevik.ssms.storage.SDCardManager;

class ResolveAttachmentPathTask implements Runnable
{
	final SendAttachmentActivity activity;
	
	ResolveAttachmentPathTask(SendAttachmentActivity activity)
	{
		this.activity = activity;
	}
	public void run()
	{
		// A path starting with hiddenAppDir gets an encrypted timestamped copy, and a path not
		// containing it is used as is. A path with hiddenAppDir elsewhere matches neither branch,
		// so nothing is posted.
		if (this.activity.attachmentPath.startsWith(SDCardManager.hiddenAppDir))
		{
			this.activity.tempFilePath = SDCardManager.encryptToTimestampedFile(this.activity.attachmentPath);
			this.activity.updateHandler.sendEmptyMessage(101);
		}
		else if (this.activity.attachmentPath.indexOf(SDCardManager.hiddenAppDir) < 0)
		{
			this.activity.tempFilePath = this.activity.attachmentPath;
			this.activity.updateHandler.sendEmptyMessage(101);
		}
	}
}
