package com.soldarex.http.upload2;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Spreads jobs over UploadClients. Non-cloud jobs get busy clients, while cloud jobs go through
 * the job store and the current idle client.
 */
public class UploadManager {
    UploadClient client;
    Logger log = new Logger("UploadFile", true);
    ArrayList listeners = new ArrayList();
    ArrayList idleClients = new ArrayList();
    ArrayList busyClients = new ArrayList();
    boolean stopped = false;
    JobStore jobStore = new DefaultJobStore(this);

    /**
     * Below five busy clients every job gets a new client. From five on, the client with the
     * fewest jobs gets it, and at least one must hold fewer than 99 jobs.
     */
    private boolean dispatch(UploadJob job) {
        // 云盘文件不在此分发，返回 false
        if (job instanceof CloudUploadJob) {
            return false;
        }

        // 如果有5个以上的忙碌的上传机, 选择负载最小的机器
        if (busyClients.size() >= 5) {
            int jobNum = 99;
            UploadClient bestClient = null;
            for (Object o : busyClients) {
                UploadClient c = (UploadClient) o;
                if (c.getJobCount() < jobNum) {
                    jobNum = c.getJobCount();
                    bestClient = c;
                }
            }
            bestClient.start();
            bestClient.addJob(job);
            return true;
        } else {
            UploadClient newClient = new UploadClient(this);
            busyClients.add(newClient);
            newClient.start();
            newClient.addJob(job);
            return true;
        }
    }

    /**
     * Same rule among idle clients; below five, each call creates and keeps a new client.
     */
    private UploadClient getIdleClient() {
        UploadClient ret = null;
        log.debug("getIdle" + idleClients.size());
        if (idleClients.size() >= 5) {
            int jobNum = 99;
            for (Object o : idleClients) {
                UploadClient c = (UploadClient) o;
                if (c.getJobCount() < jobNum) {
                    jobNum = c.getJobCount();
                    ret = c;
                }
            }
            return ret;
        } else {
            log.debug("getIdle new " );
            ret = new UploadClient(this);
            idleClients.add(ret);
            return ret;
        }
    }

    /**
     * A client sits in at most one of the two lists.
     */
    public void releaseClient(UploadClient client) {
        if (!idleClients.remove(client)) {
            busyClients.remove(client);
        }
    }

    /**
     * For cloud jobs, activate picks or creates an idle client and starts it before the job is
     * stored and queued.
     */
    public void submitJob(UploadJob job) {
        if (!dispatch(job)) {
            activate();
            log.debug("executeJob");
            jobStore.addJob(job);
            client.addJob(job);
        }
    }

    public synchronized void addListener(UploadListener uploadListener) {
        listeners.add(uploadListener);
    }

    /**
     * Status is written to Message2 before listeners are told.
     */
    public synchronized void notifyUploadStatus(String id, int status) {
        Message2.markWithStatus(id, status);
        for (Object o : listeners) {
            UploadListener uploadListener = (UploadListener) o;
            uploadListener.onUploadStatus(id, status);
        }
    }

    public synchronized void notifyUploadProgress(String id, int position, long total, long progress) {
        for (Object o : listeners) {
            UploadListener uploadListener = (UploadListener) o;
            uploadListener.onUploadProgress(id, position, total, progress);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void activate() {
        stopped = false;
        client = getIdleClient();
        client.start();
    }

    public void cancelJob(UploadJob task) {
        jobStore.removeJob(task);
        SMMSManager.instance.getConfigStore().removeUploadTask(task.getJobId());
    }

    public synchronized void removeListener(UploadListener uploadListener) {
        listeners.remove(uploadListener);
    }

    /**
     * Marks the manager stopped and drops idle clients that have no jobs, since isIdle closes
     * them. Busy clients close themselves in runNextJob once their queue empties.
     */
    public void stopAll() {
        stopped = true;
        Iterator it = idleClients.iterator();
        while (it.hasNext()) {
            UploadClient cl = (UploadClient) it.next();
            if (cl.isIdle()) {
                it.remove();
            }
        }
    }

    public void failJob(UploadJob job) {
        jobStore.cancelJob(job);
    }

    public ArrayList getJobs() {
        return jobStore.getJobsForAccount();
    }

    public synchronized void notifyJobCountChanged() {
        for (Object listener1 : listeners) {
            UploadListener listener = (UploadListener) listener1;
            log.debug("notifyJobCountChanged");
            listener.onJobCountChanged();
        }
    }

    public synchronized void notifyDataChanged() {
        for (Object listener1 : listeners) {
            UploadListener listener = (UploadListener) listener1;
            log.debug("notifyDataChanged");
            listener.onDataChanged();
        }
    }

    /**
     * UploadClient uses this count as its log tag.
     */
    public int getIdleClientCount() {
        return idleClients.size();
    }

    public int getJobCount() {
        return jobStore.getActiveCount();
    }
}
