/*
 * Routes a job's outcome back into DownloadService. On success it records a completed statistic
 * with the saved file's size, removes the job, and notifies the queue and the service. On failure
 * it retries when the storage directories exist and the job still allows a retry; otherwise it
 * records the failure and removes the job. Every path ends by letting the service stop if it is
 * idle.
 */
package com.soldarex.http.download;

import com.soldarex.http.download.job.BaseTask;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.storage.SDCardManager;

import java.io.File;

class ServiceDownloadCallback implements DownloadCallback {
    final DownloadService service;

    ServiceDownloadCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onFinished(boolean success, BaseTask job) {
        if (success) {
            StatisticUtils.completeStatistic(job.getInfo().getUrl(), true, "none", new File(job.getInfo().getLocalPath()).length());
            service.queue.removeTask(job);
            service.queue.onTaskChanged(job);
            service.onTaskFinished(job);
        } else {
            // retry() restarts the job itself, so the job stays queued and stopIfIdle will not
            // stop the service meanwhile.
            if (SDCardManager.ensureDirectories() && job.retry()) {
                StatisticUtils.endTrySeq(job.getInfo().getUrl(), false, "ioe");
            } else {
                StatisticUtils.completeStatistic(job.getInfo().getUrl(), false, "ioe");
                service.queue.removeTask(job);
            }
        }
        service.stopIfIdle();
    }
}
