/*
 * Worker started by CloudDataLoader.startFavoriteDownload. For each ApiUrls item it builds the
 * item URL for the given media type, records a statistic under the item id and queues a download
 * that reports to a FavoriteDownloadCallback. Any exception stops the remaining items, asks the
 * push manager to reconnect and sends 1218 to the loader's handlers.
 */
package com.renbevik.ssms.cloud;

import com.soldarex.http.DownloadManager;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;

import java.security.KeyStore;
import java.util.ArrayList;

/**
 * 下载图片或文件的线程
 */
class FavoriteDownloadRunnable implements Runnable {

	final CloudDataLoader loader;
	private final ArrayList items;
	private final MediaType mediaType;

	FavoriteDownloadRunnable(CloudDataLoader cloudDataLoader, ArrayList items2,
			MediaType mediaType2) {
		loader = cloudDataLoader;
		items = items2;
		mediaType = mediaType2;
	}

	@Override
	public void run() {

		// 10 is Android's THREAD_PRIORITY_BACKGROUND, which keeps this loop from competing with
		// the UI thread.
		android.os.Process.setThreadPriority(10);

		try {

			KeyStore trustStore = SSMSApplication.getInstance()
					.getTrustStore();
			// Unchecked cast: a non-ApiUrls element throws ClassCastException, which lands in the
			// catch below.
			for (ApiUrls icntp : (ArrayList<ApiUrls>) items) {
				String uri = ApiUrls.getItemUrl(icntp.getId(), mediaType);
				CloudDataLoader.logger.debug("downloadToFavirite() ----> url:" + uri);
				StatisticUtils.addStatistic(icntp.getId(), new CloudStatistic(
						SSMSApplication.instance
								.getApplicationContext(), icntp.getId(),
						icntp.getType()));
				DownloadManager.startDownload(trustStore, uri,
						new FavoriteDownloadCallback(this, uri, icntp,
								mediaType));
			}

		} catch (Exception e) {
			SMMSManager.instance.getPushManager().reconnect();
			e.printStackTrace();
			loader.notifyHandlers(1218);
		}

	}
}
