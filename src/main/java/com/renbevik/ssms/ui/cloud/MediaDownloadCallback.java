/*
 * Receives the HTTP download of one cloud media item and streams the body into a temp file whose
 * path comes from the item's body. It reports the outcome to the activity's handler: 1207 for a
 * complete file, 1208 for errors and 1206 for a timeout. Every outcome except a plain onError also
 * records a completion statistic.
 */
package com.renbevik.ssms.ui.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

class MediaDownloadCallback implements DownloadCallback
{
	final CloudShowMediaActivity activity;

	MediaDownloadCallback(CloudShowMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onError(final int errorCode, final String msg)
	{
		activity.handler.sendEmptyMessage(1208);
	}

	@Override
	public void onData(final InputStream is, final long cl)
	{
		activity.log.info("get file success");

		try
		{
			// 将下载的文件保存到Temp文件夹
			activity.filePath = SDCardManager.getTempPath(activity.cloudItem.body);

			FileOutputStream fos = new FileOutputStream(activity.filePath);

			byte[] inputByte = new byte[65535];
			int length;
			boolean status = true;
			boolean endOfStream = false;
			try
			{
				while (true)
				{
					length = is.read(inputByte);
					// read returns -1 at end of stream; any value below 1 stops the copy.
					if (length < 1)
					{
						endOfStream = true;
						break;
					}
					fos.write(inputByte, 0, length);
				}
			}
			catch (IOException e)
			{
				// A read failure leaves a partial file behind, which is deleted below.
				status = false;
			}

			// Flush and close run on both paths; an exception thrown here goes to the outer catch.
			fos.flush();
			fos.close();

			if (!status)
			{
				FileUtils.deleteFile(activity.filePath);
			}
			else if (endOfStream)
			{
				// Only a clean end of stream reaches this point. The statistic records the size of
				// the written file.
				activity.handler.sendEmptyMessage(1207);
				StatisticUtils.completeStatistic(activity.cloudItem.body, true, "none", new File(activity.filePath)
						.length());
				return;
			}
			// This point is reached only after a read failure.
			activity.handler.sendEmptyMessage(1208);
			StatisticUtils.completeStatistic(activity.cloudItem.body, false, "ioe");
		}
		catch (Exception e)
		{
			activity.handler.sendEmptyMessage(1208);
			StatisticUtils.completeStatistic(activity.cloudItem.body, false, "ioe");
		}
	}

	@Override
	public void onTimeout()
	{
		activity.log.info("get file timeout");
		activity.handler.sendEmptyMessage(1206);
		StatisticUtils.completeStatistic(activity.cloudItem.body, false, "timeout");
	}
}
