package com.renbevik.ssms.ui.cloud;

import android.os.Message;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AudioDownloadCallback implements DownloadCallback {
    /**
     * Gives access to the CloudViewActivity whose handler and lastKey receive the outcome.
     */
    final DownloadAudioTask parent;
    private final ChatMessage item;

    AudioDownloadCallback(DownloadAudioTask parent, ChatMessage item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String message) {
        StatisticUtils.completeStatistic(item.body, false, "ioe");
        parent.activity.handler.sendEmptyMessage(1218);
    }

    @Override
    public void onData(InputStream inputStream, long size) {
        boolean exception = false;

        Log.e("download ----> onsuccess");
        // The millisecond timestamp prefix keeps repeated downloads of the same body from writing
        // to one file.
        String tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + item.body);
        try {
            FileOutputStream fos = new FileOutputStream(tempPath);
            int read = 0;

            byte[] buffer = new byte[65535];

            try {
                // The loop stops when read returns 0 or -1. An IOException during the copy only
                // sets the flag, so the file is still flushed and closed before the flag is
                // checked.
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
                StatisticUtils.completeStatistic(item.body, false, "ioe");
                parent.activity.handler.sendEmptyMessage(1218);

            } else {
                if (read < 1) {
                    StatisticUtils.completeStatistic(item.body, true, "none", new File(tempPath).length());
                    // The path is stored before the message is sent, so it is already set when the
                    // handler runs.
                    parent.activity.lastKey = tempPath;
                    Message.obtain(parent.activity.handler, 1300, item).sendToTarget();
                }
            }
        } catch (Exception e) {
            // Failures while opening, flushing or closing the file end here. The statistic is
            // closed as failed and the file removed, but no message goes to the handler.
            StatisticUtils.completeStatistic(item.body, false, "ioe");
            FileUtils.deleteFile(tempPath);
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeout() {
        parent.activity.handler.sendEmptyMessage(1218);
        StatisticUtils.completeStatistic(item.body, false, "timeout");
    }
}
