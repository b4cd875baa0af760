package com.renbevik.ssms.ui.cloud;

import com.soldarex.http.HttpsDownloader;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.MediaType;

import java.security.KeyStore;

class DownloadNoteTask implements Runnable {
    final CloudViewNoteAtcivity activity;

    DownloadNoteTask(CloudViewNoteAtcivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            // mediaItem is read when the task runs, so it must be set before then.
            String url = ApiUrls.getItemUrl(activity.mediaItem.getId(), MediaType.NOTE);
            StatisticUtils.addStatistic(activity.mediaItem.getId(), new CloudStatistic(SSMSApplication.instance.getApplicationContext(), activity.mediaItem.getId(), activity.mediaItem.getType()));
            HttpsDownloader.startHttpsDownload(trustStore, url, SSMSApplication.getMediaKey(), new NoteDownloadCallback(this));
        } catch (Exception e) {
            // Failures here are only printed, and no message reaches the activity's handler.
            e.printStackTrace();
        }
    }
}
