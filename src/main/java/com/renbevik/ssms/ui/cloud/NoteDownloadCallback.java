package com.renbevik.ssms.ui.cloud;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.DownloadCallback;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class NoteDownloadCallback implements DownloadCallback {
    final DownloadNoteTask owner;

    NoteDownloadCallback(DownloadNoteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String message) {
        owner.activity.handler.sendEmptyMessage(1208);
    }

    @Override
    public void onData(InputStream inputStream, long size) {
        boolean exception = false;

        Log.e("get file success");
        try {
            // The path is stored in the activity before writing, so the handler can later parse or
            // delete the file. It is stored even if opening the file then fails.
            owner.activity.filePath = SDCardManager.getTempPath(FileUtils.createFileName("mxn"));

            FileOutputStream fos = new FileOutputStream(owner.activity.filePath);

            int read = 0;

            byte[] buffer = new byte[65535];

            try {
                // The copy ends when read returns 0 or -1, and an IOException only sets the flag,
                // so the stream is still closed.
                while ((read = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } catch (IOException ioe) {
                exception = true;
            }

            fos.flush();
            fos.close();

            if (exception) {
                // After the partial file is deleted, control falls through to the 1208 report
                // below.
                FileUtils.deleteFile(owner.activity.filePath);
            } else {
                if (read < 1) {
                    owner.activity.handler.sendEmptyMessage(1207);
                    StatisticUtils.completeStatistic(owner.activity.mediaItem.getId(), true, "none", new File(owner.activity.filePath).length());
                    // The return skips the failure report that follows.
                    return;
                }
            }

            owner.activity.handler.sendEmptyMessage(1208);
            StatisticUtils.completeStatistic(owner.activity.mediaItem.getId(), false, "ioe");
        } catch (Exception e) {
            // Exceptions from opening, flushing or closing also report 1208, but leave the file in
            // place.
            owner.activity.handler.sendEmptyMessage(1208);
            StatisticUtils.completeStatistic(owner.activity.mediaItem.getId(), false, "ioe");
        }
    }

    @Override
    public void onTimeout() {
        // A timeout has its own code, 1206, which NoteViewHandler handles like 1208.
        owner.activity.handler.sendEmptyMessage(1206);
        StatisticUtils.completeStatistic(owner.activity.mediaItem.getId(), false, "timeout");
    }
}
