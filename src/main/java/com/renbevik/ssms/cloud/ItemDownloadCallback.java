/*
 * Finishes one attachment download for BatchDownloadTask, whose favourites row already exists
 * under downloadId and startTime. On data it saves the stream to a temporary file and converts it
 * by message type into a favourites file. It then fills the row in with updateAttachment, or
 * deletes rows saved at startTime when anything fails. Outcomes report to the batch's loader
 * through onRequestDone, and the temporary file is removed in finally.
 */
package com.renbevik.ssms.cloud;

import android.media.MediaPlayer;
import android.net.Uri;

import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

class ItemDownloadCallback implements DownloadCallback {
    final BatchDownloadTask batch;
    /**
     * Row id returned by Favourites.insertMessage; only the success path uses it, through
     * updateAttachment.
     */
    private final long downloadId;
    private final String url;
    private final ChatMessage message;
    /**
     * Save time of the row; failure paths delete by it, and BatchDownloadTask gives the same value
     * to every attachment of one item.
     */
    private final long startTime;

    ItemDownloadCallback(BatchDownloadTask batch, String url, ChatMessage message, long startTime, long downloadId) {
        this.batch = batch;
        this.url = url;
        this.message = message;
        this.startTime = startTime;
        this.downloadId = downloadId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code, String reason) {
        // Rows are matched by save time, so all rows sharing startTime are removed here, not only
        // this attachment's.
        StatisticUtils.completeStatistic(message.body, false, "ioe");
        this.batch.manager.onRequestDone(false);
        // 删除资料库空记录
        Favourites.deleteBySaveTime(Long.toString(this.startTime));
        CloudDataLoader.logger.error("downloadToFavirite() ----> failure, url:" + this.url + "reasion" + reason);
    }

    @Override
    public void onData(InputStream is, long len) {

        boolean success = true;
        // The millisecond prefix keeps names distinct; the file keeps the last path segment of
        // body.
        String temp = SDCardManager.getTempPath(System.currentTimeMillis() + new File(message.body).getName());

        try {
            CloudDataLoader.logger.error("downloadToFavirite() ----> success, url:" + this.url + ",is length:" + is.available());
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        try {
            FileOutputStream fos = new FileOutputStream(temp);

            byte[] buffer = new byte[65535];
            int n = 0;
            boolean flag = true;

            try {
                while ((n = is.read(buffer)) >= 1) {
                    fos.write(buffer, 0, n);
                }
            } catch (IOException e) {
                success = false;
                flag = false;
            }

            fos.flush();
            fos.close();

            // After a read failure this notifies the manager and removes the row before returning.
            // The finally block still deletes the temp file.
            if (!flag || !success) {
                this.batch.manager.onRequestDone(false);
                // 删除资料库空记录
                Favourites.deleteBySaveTime(Long.toString(this.startTime));
                return;
            }

            // A type that is none of the three media types leaves fileName empty, which leads to
            // deleting the row below.
            String fileName = "";
            String fileThumbnail = "";
            int duration = 0;

            // 生成收藏文件
            if (message.type == MessageType.IMAGE.ordinal()) {
                // 生成加密图片
                fileName = Favourites.saveImageToFavourite(temp, this.startTime);
                // 生成缩略图
                fileThumbnail = Favourites.copyImageToFavourite(temp, this.startTime);
            } else if (message.type == MessageType.VIDEO.ordinal()) {
                // 生成加密视频
                fileName = Favourites.encryptVideoToFavourite(temp, this.startTime);
                // 生成缩略图
                fileThumbnail = Favourites.generateVideoThumbnail(temp, this.startTime);
            } else if (message.type == MessageType.AUDIO.ordinal()) {
                MediaPlayer player = MediaPlayer.create(SSMSApplication.instance.getApplicationContext(),
                        Uri.parse(temp));
                BigDecimal bigDecimal = new BigDecimal(player.getDuration());
                player.release();
                // Milliseconds become seconds rounded to the nearest: 5400 ms gives 5.4 and then
                // 5.
                duration = Math.round(bigDecimal.movePointLeft(3).floatValue());

                fileName = Favourites.saveAudioToFavourites2(temp);
            }
            // The file size goes into the statistic, then the existing row receives the file,
            // thumbnail and duration.
            if (!StringUtils.isEmpty(fileName)) {
                StatisticUtils.completeStatistic(message.body, true, "none", new File(fileName).length());
                // 记录文件关联
                Favourites.updateAttachment(downloadId, fileName, fileThumbnail, duration);
                this.batch.manager.onRequestDone(true);
            } else {
                // 删除资料库空记录
                Favourites.deleteBySaveTime(Long.toString(this.startTime));
                this.batch.manager.onRequestDone(false);
            }
        } catch (Exception e) {
            StatisticUtils.completeStatistic(message.body, false, "ioe");
            // Unlike the other failure paths, this one reports and deletes the row only while
            // remaining is set.
            if (this.batch.manager.remaining != null) {
                CloudDataLoader.logger.debug("downloadToFavirite() ----> exception,", e);
                this.batch.manager.onRequestDone(false);
                // 删除资料库空记录
                Favourites.deleteBySaveTime(Long.toString(this.startTime));
            }
            e.printStackTrace();
        } finally {
            FileUtils.deleteFile(temp);
        }
    }

    @Override
    public void onTimeout() {
        CloudDataLoader.logger.error("downloadToFavirite() ----> timeout, url:" + this.url);
        StatisticUtils.completeStatistic(message.body, false, "timeout");
        this.batch.manager.onRequestDone(false);
        // 删除资料库空记录
        Favourites.deleteBySaveTime(Long.toString(this.startTime));
    }
}
