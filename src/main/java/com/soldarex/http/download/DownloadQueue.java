/*
 * Contract for the collection of running download jobs that is shared through MessageManager.
 */
package com.soldarex.http.download;

import com.soldarex.http.download.job.BaseTask;

import java.util.ArrayList;

public interface DownloadQueue {
    /**
     * 将下载任务添加到队列, 已有相同任务时返回 false
     */
    public boolean addTask(BaseTask task);

    public ArrayList getTasks();

    public void removeTask(BaseTask job);

    /**
     * In the code shown, ServiceDownloadCallback calls this only after removing a job that
     * succeeded.
     */
    public void onTaskChanged(BaseTask job);
}
