/*
 * Handles one favourites download started by a FavoriteDownloadRunnable. The response is streamed
 * into a temporary file and then converted by media type: encrypted video or image, each with a
 * thumbnail, or saved audio. The result is then recorded with insertWithKind. Failures and
 * successful saves close the statistic keyed by info.getId(), and each outcome reports success or
 * failure through onRequestDone while the loader's remaining is set. The temporary file is deleted
 * in finally.
 */
package com.renbevik.ssms.cloud;

import android.media.MediaPlayer;
import android.net.Uri;

import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

class FavoriteDownloadCallback implements DownloadCallback {
    final FavoriteDownloadRunnable holder;
    private final String url;
    private final MediaType mediaType;
    private final ApiUrls info;

    FavoriteDownloadCallback(FavoriteDownloadRunnable holder, String url, ApiUrls info, MediaType mediaType) {
        this.holder = holder;
        this.url = url;
        this.info = info;
        this.mediaType = mediaType;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code, String reason) {
        StatisticUtils.completeStatistic(info.getId(), false, "ioe");
        // Completion is reported only while the loader's remaining is set; the same guard appears
        // on every path in this class.
        if (holder.loader.remaining != null) {
            holder.loader.onRequestDone(false);
        }
        CloudDataLoader.logger.debug("downloadToFavirite() ----> failure, url:" + this.url + "reasion" + reason);
    }

    @Override
    public void onData(InputStream is, long len) {

        // The millisecond prefix keeps temporary names distinct when the same id is fetched twice;
        // getName keeps only the last path segment of the id text.
        String temp = SDCardManager.getTempPath(System.currentTimeMillis()
                + new File(String.valueOf(info.getId())).getName());

        boolean success = true;
        String fileName = "";
        String fileThumbnail = "";
        // Starts from the item's known duration; audio is only measured below when this is less
        // than 1.
        int duration = info.getDuration();

        try {
            CloudDataLoader.logger.debug("downloadToFavirite() ----> success, url:" + this.url + ",is length:" + is.available());
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        try {
            FileOutputStream fos = new FileOutputStream(temp);

            // The loop ends when read returns -1, and also on 0, since the test is >= 1.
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

            // Flushed and closed before the converters below reopen the file by path.
            fos.flush();
            fos.close();

            if (!flag) {
                StatisticUtils.completeStatistic(info.getId(), false, "ioe");
                if (holder.loader.remaining != null) {
                    holder.loader.onRequestDone(false);
                }
                CloudDataLoader.logger.debug("downloadToFavirite() ----> write failure");
                return;
            }

            if (!success) {
                return;
            }

            // One timestamp names both the favourite file and its thumbnail, keeping the pair
            // together.
            final long t = System.currentTimeMillis();

            switch (mediaType) {
                case VIDEO:
                    // 生成加密视频
                    fileName = Favourites.encryptVideoToFavourite(temp, t);
                    // 生成缩略图
                    fileThumbnail = Favourites.generateVideoThumbnail(temp, t);
                    break;
                case IMAGE:
                    // 生成加密图片
                    fileName = Favourites.saveImageToFavourite(temp, t);
                    // 生成缩略图
                    fileThumbnail = Favourites.copyImageToFavourite(temp, t);
                    break;
                case AUDIO:
                    // The player reports milliseconds; movePointLeft(3) turns them into seconds
                    // and round gives the nearest, so 2640 ms becomes 2.64 and then 3. If create
                    // returns null the duration keeps its earlier value.
                    if (duration < 1) {
                        String durationStr = temp;
                        MediaPlayer player = MediaPlayer.create(SSMSApplication.instance.getApplicationContext(),
                                Uri.parse(durationStr));
                        if (player != null) {
                            BigDecimal bigDecimal = new BigDecimal(player.getDuration());
                            player.release();
                            duration = Math.round(bigDecimal.movePointLeft(3).floatValue());
                        }
                    }
                    // Audio gets no thumbnail, so fileThumbnail stays empty.
                    fileName = Favourites.saveAudioToFavourites2(temp);
                    break;
            }

            // An empty name means the conversion produced nothing; then no favourites row is
            // written and the loader is told of a failure.
            if (!StringUtils.isEmpty(fileName)) {
                StatisticUtils.completeStatistic(info.getId(), true, "none", new File(fileName).length());
                // 保存资料库
                Favourites.insertWithKind(info.getUrl(), fileName, mediaType, fileThumbnail, duration);
                if (holder.loader.remaining != null) {
                    CloudDataLoader.logger.debug("downloadToFavirite() ----> success");
                    holder.loader.onRequestDone(true);
                }
            } else {
                if (holder.loader.remaining != null) {
                    CloudDataLoader.logger.debug("downloadToFavirite() ----> local dea failure, url:" + this.url);
                    holder.loader.onRequestDone(false);
                }
            }
        } catch (Exception e) {
            StatisticUtils.completeStatistic(info.getId(), false, "ioe");
            if (holder.loader.remaining != null) {
                CloudDataLoader.logger.debug("downloadToFavirite() ----> exception,", e);
                holder.loader.onRequestDone(false);
            }
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the temporary copy is removed
            // once its contents are saved or abandoned.
            FileUtils.deleteFile(temp);
        }
    }

    @Override
    public void onTimeout() {
        if (holder.loader.remaining != null) {
            holder.loader.onRequestDone(false);
        }
        CloudDataLoader.logger.debug("downloadToFavirite() ----> timeout, url:" + this.url);
        StatisticUtils.completeStatistic(info.getId(), false, "timeout");
    }
}
