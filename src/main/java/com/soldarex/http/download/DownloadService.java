/*
 * Android service that receives download requests by Intent. It turns the carried AudioMessage
 * into a job, registers the job in the queue obtained from MessageManager, and starts it. Finished
 * jobs return through ServiceDownloadCallback, which updates the queue and calls onTaskFinished.
 * The service stops itself once the queue is empty. onCreate must run before any request, because
 * it sets messageManager and queue.
 */
package com.soldarex.http.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soldarex.http.download.job.AudioTask;
import com.soldarex.http.download.job.BaseTask;
import com.soldarex.statistics.MessageStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageManager;

/**
 * 媒体下载服务
 */
public class DownloadService extends Service {
    private MessageManager messageManager;
    DownloadQueue queue;

    private DownloadCallback callback = new ServiceDownloadCallback(this);

    /**
     * For audio, this saves the conversation entry and hands the address to MessageManager as a
     * new message. Any other type only triggers a refresh.
     */
    final void onTaskFinished(BaseTask task) {
        if (task instanceof AudioTask) {
            AudioMessage am = task.getInfo();
            am.saveToConversation();
            messageManager.dealNewMessage(am.getTitle());

        } else {
            messageManager.notifyRefresh();

        }
    }

    public void stopIfIdle() {
        if (queue.getTasks().size() == 0) {
            stopSelf();
        }
    }

    /**
     * A duplicate job, rejected by addTask, is dropped without starting. The listener is set
     * before start so the completion is always delivered.
     */
    public void startDownload(AudioMessage am, int startId) {
        BaseTask task = am.createTask();
        if (!queue.addTask(task)) {
            return;
        }
        task.setListener(callback);
        task.start();
    }

    /**
     * Works the same way as startDownload, but uses the thumbnail job for the message's type.
     */
    public void startThumbnailDownload(AudioMessage am, int startId) {
        BaseTask task = am.createThumbnailTask();
        if (!queue.addTask(task)) {
            return;
        }
        task.setListener(callback);
        task.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messageManager = SMMSManager.instance.getConfigStore();
        queue = messageManager.getDownloader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null intent is ignored. The action "add_to_download" records a statistic keyed by message
     * id and starts the full download. The action "add_to_download_thumbnail" starts only the
     * thumbnail job.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("add_to_download")) {

                AudioMessage am = (AudioMessage) intent.getSerializableExtra("audio_message");
                StatisticUtils.addStatistic(am.getUrl(), new MessageStatistic(this, am.url, am.getType()));
                startDownload(am, startId);
            } else if (action.equals("add_to_download_thumbnail")) {
                AudioMessage am = (AudioMessage) intent.getSerializableExtra("audio_message");
                startThumbnailDownload(am, startId);
            }
        }
    }
}
