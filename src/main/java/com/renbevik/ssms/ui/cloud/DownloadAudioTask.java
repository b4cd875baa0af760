package com.renbevik.ssms.ui.cloud;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.HttpsDownloader;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.MediaType;

import java.security.KeyStore;

class DownloadAudioTask implements Runnable {
    final CloudViewActivity activity;
    private final ChatMessage item;

    DownloadAudioTask(CloudViewActivity activity, ChatMessage item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            String url = ApiUrls.getItemUrl(item.body, MediaType.AUDIO);
            Log.e("download ----> url:" + url);

            // The entry is registered before the download starts, because the callback completes
            // the entry under this same body.
            StatisticUtils.addStatistic(item.body, new CloudStatistic(SSMSApplication.instance.getApplicationContext(), item.body, item.type));
            HttpsDownloader.startHttpsDownload(trustStore, url, SSMSApplication.getMediaKey(), new AudioDownloadCallback(this, item));
        } catch (Exception e) {
            // Exceptions from the trust store lookup or the download start are only printed, and
            // nothing is sent to the activity.
            e.printStackTrace();
        }
    }
}
