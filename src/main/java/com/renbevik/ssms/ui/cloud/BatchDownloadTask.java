package com.renbevik.ssms.ui.cloud;

import com.soldarex.http.HttpsDownloader;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.ApiUrls;

import java.security.KeyStore;
import java.util.ArrayList;

class BatchDownloadTask implements Runnable {
    final CloudAudioActivity activity;
    /**
     * The list is raw. run casts it to ArrayList<ApiUrls>, so an element of any other type throws
     * ClassCastException, which the catch below handles.
     */
    private final ArrayList items;

    BatchDownloadTask(CloudAudioActivity cloudAudioActivity, ArrayList list) {
        activity = cloudAudioActivity;
        items = list;
    }

    @Override
    public void run() {
        try {
            // The trust store is fetched once, and every download in the batch shares it.
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            for (ApiUrls item : (ArrayList<ApiUrls>) items) {
                // The URL depends on both the item id and the activity's mediaType.
                String url = ApiUrls.getItemUrl(item.getId(), activity.mediaType);

                activity.logger.debug("download ----> url:" + url);

                StatisticUtils.addStatistic(item.getId(), new CloudStatistic(SSMSApplication.instance.getApplicationContext(), item.getId(), item.getType()));
                HttpsDownloader.startHttpsDownload(trustStore, url, SSMSApplication.getMediaKey(), new BatchDownloadCallback(this, item));
            }
        } catch (Exception e) {
            // Any exception ends the loop, so entries after the failing one are never started.
            e.printStackTrace();
        }
    }
}
