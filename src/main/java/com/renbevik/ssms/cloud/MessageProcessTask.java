/*
 * Turns a downloaded ChatMessage file at localPath into a favourites entry on its own thread. It
 * picks the peer number, converts the file by message type and stores the message with
 * insertMessageWithAttachment. It then calls the message's callback with success; an empty result
 * or an exception calls onFailure instead. Because callback is called directly, it must be set
 * before processAsync starts this task.
 */
package com.renbevik.ssms.cloud;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.utils.StringUtils;

import java.math.BigDecimal;

class MessageProcessTask implements Runnable {
    final ChatMessage message;

    MessageProcessTask(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void run() {

        // Prepares a looper for this thread; the matching Looper.loop at the end keeps the thread
        // running after a success or an exception, while the early return on an empty fileName
        // skips it.
        Looper.prepare();

        // One timestamp names both the favourite file and its thumbnail.
        final long t = System.currentTimeMillis();
        String fileName = "";
        String fileThumbnail = "";
        int duration = 0;

        String address = this.message.from;
        // If from is the own account the peer is to, otherwise from, so the entry is filed under
        // the other party.
        if (address.equals(SMMSManager.instance.getAccountStore().getUserId())) {
            // 如果收发人是自自己，取接受人号码作为标识
            address = this.message.to;
        }

        try {

            if (this.message.type == MessageType.IMAGE.ordinal()) {
                // 生成加密图片
                fileName = Favourites.saveImageToFavourite(this.message.localPath, t);
                // 生成缩略图
                fileThumbnail = Favourites.copyImageToFavourite(this.message.localPath, t);
            } else if (this.message.type == MessageType.VIDEO.ordinal()) {
                // 生成加密视频
                fileName = Favourites.encryptVideoToFavourite(this.message.localPath, t);
                // 生成缩略图
                fileThumbnail = Favourites.generateVideoThumbnail(this.message.localPath, t);
            } else if (this.message.type == MessageType.AUDIO.ordinal()) {
                MediaPlayer player = MediaPlayer.create(SSMSApplication.instance.getApplicationContext(),
                        Uri.parse(this.message.localPath));
                BigDecimal bigDecimal = new BigDecimal(player.getDuration());
                // Milliseconds become seconds rounded to the nearest: 1499 ms gives 1.499 and then
                // 1.
                duration = Math.round(bigDecimal.movePointLeft(3).floatValue());
                player.release();

                fileName = Favourites.saveAudioToFavourites2(this.message.localPath);
            }

            // Types other than image, video and audio leave fileName empty and end here as a
            // failure.
            if (StringUtils.isEmpty(fileName)) {
                this.message.callback.onFailure(this.message);
                return;
            } else {
                // 记录文件关联
                Favourites.insertMessageWithAttachment(message, address, fileName, fileThumbnail, duration,
                        Long.toString(System.currentTimeMillis()));
                this.message.callback.onSuccess(this.message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.message.callback.onFailure(this.message);
        }

        Looper.loop();
    }
}
