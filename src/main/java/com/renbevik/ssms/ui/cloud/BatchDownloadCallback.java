package com.renbevik.ssms.ui.cloud;

import android.os.Message;

import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class BatchDownloadCallback implements DownloadCallback {
    private final ApiUrls item;
    /**
     * The owning task gives access to the activity's logger, handler and pendingTag.
     */
    final BatchDownloadTask owner;

    BatchDownloadCallback(BatchDownloadTask owner, ApiUrls item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String message) {
        StatisticUtils.completeStatistic(item.getId(), false, "ioe");
        owner.activity.handler.sendEmptyMessage(1218);
    }

    @Override
    public void onData(InputStream inputStream, long size) {
        boolean exception = false;

        owner.activity.logger.debug("download ----> onsuccess");
        // Prefixing the current time in milliseconds keeps two downloads of the same id apart.
        String tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + item.getId());
        try {
            FileOutputStream fos = new FileOutputStream(tempPath);
            int read = 0;

            byte[] buffer = new byte[65535];

            try {
                // Reads in chunks of up to 65535 bytes until read returns 0 or -1. An IOException
                // only sets the flag, so the stream is still flushed and closed.
                while ((read = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } catch (IOException ioe) {
                exception = true;
            }

            fos.flush();
            fos.close();

            if (exception) {
                FileUtils.deleteFile(tempPath);
                StatisticUtils.completeStatistic(item.getId(), false, "ioe");
                owner.activity.handler.sendEmptyMessage(1218);

            } else {
                if (read < 1) {
                    StatisticUtils.completeStatistic(item.getId(), true, "none", new File(tempPath).length());
                    // Each successful callback in a batch overwrites pendingTag, and the 1300
                    // handler reads it when it runs.
                    owner.activity.pendingTag = tempPath;
                    Message.obtain(owner.activity.handler, 1300, item).sendToTarget();
                }
            }
        } catch (Exception e) {
            // Failures opening, flushing or closing the file are recorded and the file is removed,
            // but no message is posted.
            StatisticUtils.completeStatistic(item.getId(), false, "ioe");
            FileUtils.deleteFile(tempPath);
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeout() {
        owner.activity.handler.sendEmptyMessage(1218);
        StatisticUtils.completeStatistic(item.getId(), false, "timeout");
    }
}
