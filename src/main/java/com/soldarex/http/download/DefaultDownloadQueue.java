/*
 * Keeps the active download jobs in a plain in-memory list that DownloadService adds to and
 * removes from.
 */
package com.soldarex.http.download;

import com.soldarex.http.download.job.BaseTask;

import java.util.ArrayList;

public class DefaultDownloadQueue implements DownloadQueue {
    private ArrayList tasks = new ArrayList();
    private ArrayList pending = new ArrayList();

    public DefaultDownloadQueue() {

    }

    @Override
    public ArrayList getTasks() {
        return tasks;
    }

    public void onTaskChanged(BaseTask t) {
    }

    @Override
    public boolean addTask(BaseTask task) {
        for (BaseTask t : (ArrayList<BaseTask>) tasks) {
            if (t.getInfo().getLocalPath().equals(task.getUrl())) {
                return false;
            }
        }
        tasks.add(task);
        return true;
    }

    @Override
    public void removeTask(BaseTask task) {
        tasks.remove(task);
    }
}
