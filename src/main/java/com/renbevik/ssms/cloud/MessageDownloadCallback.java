/*
 * Receives the body of a single ChatMessage download and stores it at a temporary path named after
 * the last segment of body. localPath is set before writing. The message's listener, when set, is
 * told of success or failure, and the statistic opened by startDownload2 is closed under body. On
 * success the file stays in place for MessageProcessTask to convert; it is not deleted here.
 */
package com.renbevik.ssms.cloud;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class MessageDownloadCallback implements DownloadCallback {
    final ChatMessage message;

    MessageDownloadCallback(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code, String reason) {
        Log.e("failed code:" + code + ",reason:" + reason);
        if (message.listener != null) {
            message.listener.onFailure(message);
        }
    }

    @Override
    public void onData(InputStream is, long len) {
        try {

            boolean success = true;
            // Set before writing, so even after a failure localPath holds this path, although the
            // file may already be deleted.
            message.localPath = SDCardManager.getTempPath(new File(message.body).getName());
            FileOutputStream fos = new FileOutputStream(message.localPath);

            byte[] buffer = new byte[65535];
            int n = 0;
            boolean flag = true;

            try {
                // The loop ends when read returns -1, and also on 0, since the test is >= 1.
                while ((n = is.read(buffer)) >= 1) {
                    fos.write(buffer, 0, n);
                }
            } catch (IOException e) {
                success = false;
                flag = false;
            }

            fos.flush();
            fos.close();

            // A read error removes the partial file; the check below then tells the listener and
            // closes the statistic as failed.
            if (!flag) {
                // 如果读取时出错则删除临时文件
                FileUtils.deleteFile(message.localPath);
            }

            if (!success) {
                // 写入失败
                if (message.listener != null) {
                    message.listener.onFailure(message);
                }
                StatisticUtils.completeStatistic(message.body, false, "ioe");
                return;
            }

            // The written file's size is recorded with the successful statistic before the
            // listener runs.
            StatisticUtils.completeStatistic(message.body, true, "none", new File(
                    message.localPath).length());

            if (message.listener != null) {
                message.listener.onSuccess(message);
            }

        } catch (Exception e) {
            Log.e("exception:" + e.getMessage());
            if (message.listener != null) {
                message.listener.onFailure(message);
            }
            StatisticUtils.completeStatistic(message.body, false, "ioe");
        }
    }

    @Override
    public void onTimeout() {
        // A timeout is reported to the listener like any other failure, with its own statistic
        // reason.
        if (message.listener != null) {
            message.listener.onFailure(message);
        }
        StatisticUtils.completeStatistic(message.body, false, "timeout");
    }
}
