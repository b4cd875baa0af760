package com.renbevik.ssms.ui.upload;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.storage.SDCardManager;

/**
 * Decrypts the attachment into a temporary copy (mediaPath) off the main thread; for a video it
 * also makes a thumbnail (thumbPath). Then sends 0 (image) or 1 (video) to the activity's handler.
 */
class LoadMediaRunnable implements Runnable
{
	final ViewMediaActivity activity;

	LoadMediaRunnable(ViewMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.mediaPath = SDCardManager.encryptToTimestampedFile(activity.attachmentPath);
		if (activity.attachmentType == MessageType.VIDEO)
		{
			String thumb = SDCardManager.createVideoThumbnail(activity.mediaPath);
			activity.thumbPath = thumb == null ? "" : thumb;
			activity.handler.sendEmptyMessage(1);
		}
		else
		{
			activity.handler.sendEmptyMessage(0);
		}
	}
}
