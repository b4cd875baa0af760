/*
 * Copies a downloaded cloud media file into favourites on a worker thread, then posts what 8 to
 * the activity's handler on success or 9 on failure. The activity's downloaded flag is set at the
 * start and cleared only after a successful insert. keepFile makes the finally block delete the
 * temp file.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

class SaveMediaRunnable implements Runnable
{
	final CloudShowMediaActivity activity;

	SaveMediaRunnable(CloudShowMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.downloaded = true;
		long time = System.currentTimeMillis();
		String path = "";
		String thumbPath = "";
		try
		{

			// The stored peer is the other party: when the current account sent the item, its
			// recipient is used instead.
			String from = activity.cloudItem.from;
			if (from.equals(SMMSManager.instance.getAccountStore().getUserId()))
			{
				from = activity.cloudItem.to;
			}
			// Images and videos get both a favourite file and a thumbnail. Audio gets only a file,
			// so thumbPath keeps its initial value.
			if (activity.cloudItem.type == MessageType.IMAGE.ordinal())
			{
				path = Favourites.saveImageToFavourite(activity.filePath, time);
				thumbPath = Favourites.copyImageToFavourite(activity.filePath, time);
			}
			else if (activity.cloudItem.type == MessageType.VIDEO.ordinal())
			{
				path = Favourites.encryptVideoToFavourite(activity.filePath, time);
				thumbPath = Favourites.generateVideoThumbnail(activity.filePath, time);
			}
			else if (activity.cloudItem.type == MessageType.AUDIO.ordinal())
			{
				path = Favourites.saveAudioToFavourites2(activity.filePath);
			}
			// A type that matches none of the branches leaves path at its initial value.
			if (!StringUtils.isEmpty(path))
			{
				Favourites.insertMessageWithAttachment(activity.cloudItem, from, path, thumbPath, 0,
						Long.toString(System.currentTimeMillis()));
				Message.obtain(activity.handler, 8).sendToTarget();
				activity.downloaded = false;
			}
			else
			{
				activity.showToast(R.string.add_contact_failed);
				Message.obtain(activity.handler, 9).sendToTarget();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message.obtain(activity.handler, 9).sendToTarget();
		}
		finally
		{
			// The handler sets keepFile when the activity stops being current while downloaded is
			// still true.
			if (activity.keepFile)
			{
				FileUtils.deleteFile(activity.filePath);
			}
		}
	}
}
