/*
 * Turns messages posted to an attachment screen's handler into presenter calls or a decrypt step.
 * If the screen is no longer current, the temporary file is deleted and the message is dropped, so
 * a late result never reaches a screen that has gone.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Handler;
import android.os.Message;

import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.FileUtils;

/**
 * deal with operations about attachment
 */

class AttachmentHandler extends Handler {

    final AttachmentActivity activity;

    AttachmentHandler(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This check runs before the switch, so whatever value what has, a late arrival only
        // cleans up tempFilePath.
        if (!activity.isCurrentActivity()) {
            FileUtils.deleteFile(activity.tempFilePath);
            return;
        }

        super.handleMessage(msg);
        switch (msg.what) {
            case 110:
                activity.presenter.loadImage(activity.tempFilePath);
                break;

            case 111:
                activity.presenter.showAttachment(activity.filePath);
                break;

            case 1001:
                // The stored message is looked up with the download URL as its id; if none is
                // found, the case ends without decrypting.
                Message2 message = Message2.findById(activity.downloadMessage.getUrl());
                if (message != null) {
                    activity.downloadMessage = new AudioMessage(message);
                    activity.decryptAttachment(activity.downloadMessage.getLocalPath());
                }
                break;

        }
    }
}
