/*
 * Drives the media viewer's UI from download and save results. While the activity is not current,
 * every message only cleans up: the temp file is deleted unless downloaded is set, in which case
 * keepFile hands the deletion to SaveMediaRunnable. Otherwise 8 and 9 report the save and
 * re-enable the right button in white, 1207 shows the downloaded media, and 1206 or 1208 show a
 * failure toast and call onLeftBtnClick.
 */
package com.renbevik.ssms.ui.cloud;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.VideoThumbnailUtils;
import com.renbevik.ssms.utils.FileUtils;

class ShowMediaHandler extends Handler
{
	final CloudShowMediaActivity activity;

	ShowMediaHandler(CloudShowMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		if (!activity.isCurrentActivity())
		{
			if (!activity.downloaded)
			{
				FileUtils.deleteFile(activity.filePath);
			}
			else
			{
				activity.keepFile = true;
			}
		}
		else
		{
			switch (msg.what)
			{
				case 8:
					activity.showToast("下载成功！");
					activity.setRightBtnEnable(true);
					// 0xffffffff is opaque white in ARGB.
					activity.setRightBtnColor(0xffffffff);
					break;
				case 9:
					activity.showToast("下载失败！");
					activity.setRightBtnEnable(true);
					activity.setRightBtnColor(0xffffffff);
					break;
				case 1207:
					if (!activity.isCurrentActivity())
					{
						FileUtils.deleteFile(activity.filePath);
					}
					else
					{
						activity.setRightBtnVisibility(View.VISIBLE);

						activity.mediaContainer.setVisibility(View.GONE);

						// An image is decoded into thumbnail and shown. Any other type shows the
						// play button, takes its thumbnail from VideoThumbnailUtils and is opened
						// with openMedia.
						if (activity.cloudItem.type == MessageType.IMAGE.ordinal())
						{
							activity.thumbnail = BitmapFactory.decodeFile(activity.filePath);
							activity.mediaView.setImage(activity.thumbnail);
						}
						else
						{
							activity.playButton.setVisibility(View.VISIBLE);
							activity.mediaView.setImage(VideoThumbnailUtils.createThumbnail(activity.filePath));
							activity.openMedia(activity.filePath);
						}
					}
					break;
				case 1208:
				case 1206:
					activity.showToast(R.string.load_failed);
					activity.onLeftBtnClick();
					break;
			}
		}
	}
}
