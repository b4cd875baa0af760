package com.soldarex.http.upload2;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.connection.UploadTask;

import java.util.ArrayList;

/**
 * In-memory job list seeded from UploadTask records. After construction only CloudUploadJob
 * instances are added or removed, and other types are ignored.
 */
public class DefaultJobStore implements JobStore {
    ArrayList jobs;
    UploadManager manager;

    public DefaultJobStore(UploadManager mgr) {
        jobs = new ArrayList();
        manager = mgr;
        loadJobs();
    }

    /**
     * Runs in the constructor and converts every record from UploadTask.listAll, whatever its job
     * type.
     */
    private void loadJobs() {
        for (UploadTask r : (ArrayList<UploadTask>) UploadTask.listAll()) {
            jobs.add(r.toUploadJob());
        }
    }

    /**
     * Returns only cloud jobs matching the current account.
     */
    public ArrayList getJobsForAccount() {
        String account = SMMSManager.instance.getAccountStore().getAccountName();
        ArrayList list = new ArrayList();

        for (Object job : jobs) {
            if (job instanceof CloudUploadJob) {
                CloudUploadJob t = (CloudUploadJob) job;
                if (t.matchesRecord(account)) {
                    list.add(job);
                }
            }
        }

        return list;
    }

    /**
     * The success notice is shown once no remaining job is active.
     */
    @Override
    public void removeJob(UploadJob task) {
        if (task instanceof CloudUploadJob) {
            jobs.remove(task);
            manager.notifyJobCountChanged();
            if(getActiveCount() == 0) {
                UploadNotifier.showSuccess();
            }
        }
    }

    public int getActiveCount() {
        int count = 0;
        for (Object job : jobs) {
            if (((UploadJob) job).isActive()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void addJob(UploadJob task) {
        // contains() keeps a resubmitted job from being listed twice.
        if (task instanceof CloudUploadJob && !jobs.contains(task)) {
            jobs.add(task);
            manager.notifyJobCountChanged();
        }
    }

    public void cancelJob(UploadJob task) {
        if (task instanceof CloudUploadJob) {
            jobs.remove(task);
            manager.notifyJobCountChanged();
        }
    }

}
