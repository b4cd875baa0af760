/*
 * Copies a batch of cloud items into favourites on a background thread. It first counts the
 * attachments across all items and registers that total with the loader, then walks the
 * attachments again. For each one it records a statistic and a favourites row, then either starts
 * an HTTPS download or, for text, reports completion at once. Each started download hands its
 * outcome to an ItemDownloadCallback, which reports back through the same loader.
 */
package com.renbevik.ssms.cloud;

import com.soldarex.http.DownloadManager;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.Favourites;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;

class BatchDownloadTask implements Runnable {
    final CloudDataLoader manager;
    private final ArrayList items;

    BatchDownloadTask(CloudDataLoader manager, ArrayList items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Counted before any download starts, so addPending receives the full number before any
        // callback can report a completion; an empty list gives 0.
        int total = 0;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            CloudItem item = (CloudItem) it.next();
            total += item.getAttachments().size();
        }

        manager.remaining = manager.addPending(total);

        try {
            KeyStore store = SSMSApplication.getInstance().getTrustStore();

            it = items.iterator();
            while (it.hasNext()) {
                CloudItem item = (CloudItem) it.next();
                // One timestamp per item: every attachment of that item is saved with it, and
                // ItemDownloadCallback deletes rows by this save time on failure.
                final long time = System.currentTimeMillis();
                Iterator it2 = item.getAttachments().iterator();
                while (it2.hasNext()) {
                    ChatMessage msg = (ChatMessage) it2.next();
                    final String url = ApiUrls.getUserPathUrl(msg.body, msg.typeName());
                    CloudDataLoader.logger.debug("downloadToFavirite() ----> url:" + url);
                    CloudStatistic cs = new CloudStatistic(SSMSApplication.instance.getApplicationContext(), msg.body, item.getType());
                    StatisticUtils.addStatistic(msg.body, cs);
                    // The row is inserted before the download, so a later failure must remove it
                    // while a success only fills in its file.
                    final long downloadId = Favourites.insertMessage(msg, item.getId(), Long.toString(time));
                    // Text needs no file, so it counts as done immediately without a callback.
                    if (msg.type != MessageType.TEXT.ordinal()) {
                        DownloadManager.startDownload(store, url, new ItemDownloadCallback(this, url, msg, time, downloadId));
                    } else {
                        manager.onRequestDone(true);
                    }
                }
            }
        } catch (Exception e) {
            // An exception, for example from the trust store lookup, ends the loop, so attachments
            // after the failing one are neither saved nor counted as done; the loader's handlers
            // get code 1218.
            SMMSManager.instance.getPushManager().stop();
            e.printStackTrace();
            this.manager.notifyHandlers(1218);
        }
    }
}
