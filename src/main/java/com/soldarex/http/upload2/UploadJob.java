package com.soldarex.http.upload2;

import com.soldarex.http.ProgressCallback;
import com.soldarex.http.upload.UploadParams;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of all upload jobs. It acts as its own progress callback and is run by UploadClient, which
 * sleeps a backoff before each attempt.
 */
public abstract class UploadJob implements ProgressCallback, Runnable {
    UploadParams request;
    UploadClient client;
    Logger log = new Logger("UploadJob", true);
    JobStatus status = JobStatus.RUNING;
    int retryCount = 0;

    final int maxRetries = 5;

    ProgressCallback self = this;

    public UploadJob(UploadParams task) {
        request = task;
    }

    private void deleteFile() {
        String path = request.getFile();
        // A path held in FileChooserActivity.uriCache is deleted even when it does not exist as a
        // file. Other files only when they are the app's own (a video from the gallery stays).
        if (path != null && (FileUtils.exists(path) && path.startsWith(SDCardManager.hiddenAppDir) || FileChooserActivity.uriCache.containsKey(path))) {
            FileUtils.delete(path);
        }
    }

    /**
     * Each failure uses one attempt. At the fifth the local file is deleted, canRetry turns false,
     * and onJobAborted drops the job.
     */
    private void retry() {
        retryCount++;
        if (retryCount == maxRetries) {
            deleteFile();
        }
        log.debug("upload failure retry " + retryCount);
        if (client != null) {
            client.onJobAborted(this);
        }
    }

    @Override
    public void onStart() {
        retry();
    }

    @Override
    public void onError(int code, String error) {
        log.debug("Upload failure with code:" + code + "reason:" + error);
        retry();
    }

    /**
     * Percent is computed in whole KiB. For example, total 10,000 gives inc = ceil(9.77) = 10, and
     * progress 6,000 gives 6000/1024 = 5, so 50%. progress == total forces 100 because rounding
     * can leave it short.
     */
    @Override
    public void onProgress(long progress, long total) {
        long inc = 0l;
        inc = (int) Math.ceil((float) total / 1024);
        int progPercent = (int) (((float) (progress / 1024) / inc) * 100);
        if (progress == total) {
            progPercent = 100;
        }
        SMMSManager.instance.getHttpClient().notifyUploadProgress(request.getId(), progPercent, total, progress);
    }

    public void setClient(UploadClient c) {
        client = c;
    }

    /**
     * The reply body must be JSON. A status of "ok" or "delayed" finishes the job and deletes the
     * local file. "failed", unparsable JSON or a missing status retries, and any other status does
     * nothing.
     */
    @Override
    public void onMessage(String reason) {
        try {
            JSONObject result = new JSONObject(reason);
            String fileResult = result.getString("status");

            if (fileResult.equals("delayed") || fileResult.equals("ok")) {
                if (client != null) {
                    client.onJobFailed(this);
                }
                deleteFile();
                log.debug("upload success");
            } else if (fileResult.equals("failed")) {
                retry();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            retry();
        }
    }

    public void setAlive(boolean alive) {
        synchronized (this) {
            log.debug("setAlive");

            status = alive ? JobStatus.RUNING : JobStatus.STOPED;
            SMMSManager.instance.getHttpClient().notifyJobCountChanged();
        }
    }

    abstract void doUpload();

    public String getJobId() {
        return request.getId();
    }

    public boolean canRetry() {
        return retryCount < maxRetries;
    }

    /**
     * Sleeps (2^retryCount − 1) seconds: 0, 1, 3, 7 and 15 s for counts 0–4. This runs on the
     * client's executor thread, so every job queued behind it waits too.
     */
    public void waitBackoff() {
        try {
            double time = ((Math.pow(2, retryCount) - 1) * 1000);
            log.debug("test_time,time:" + time);
            Thread.sleep((long) time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waiting jobs count as active.
     */
    public boolean isActive() {
        synchronized (this) {
            return status == JobStatus.RUNING || status == JobStatus.WAITING;
        }
    }

    /**
     * Stops the job in its client, clears the attempt count and marks it STOPED.
     */
    public void reset() {
        if (client != null) {
            client.stopJob(this);
        }
        retryCount = 0;
        setAlive(false);
    }

    /**
     * WAITING is published before submission, and status.ordinal() is sent as the status value.
     */
    public void enqueue() {
        synchronized (this) {
            status = JobStatus.WAITING;
            SMMSManager.instance.getHttpClient().notifyUploadStatus(getJobId(), status.ordinal());
        }
        SMMSManager.instance.getHttpClient().submitJob(this);
    }

    public int getStatusIcon() {
        return status.getIconRes();
    }

    @Override
    public void run() {
        waitBackoff();
        this.doUpload();
    }

    @Override
    public String toString() {
        return "Job id" + getJobId();
    }
}
