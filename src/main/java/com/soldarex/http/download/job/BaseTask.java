/*
 * Holds the shared state and lifecycle of every download job: the message, request url, trust
 * store, retry counter and listener. Each call to start creates a fresh ClientSetupTask, which
 * runs execute on a background thread and then calls onFinished. retry increments the counter and
 * restarts the job while the counter is within maxRetries.
 */
package com.soldarex.http.download.job;

import com.soldarex.statistics.StatisticUtils;
import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.ClientSetupTask;
import com.soldarex.http.download.DownloadCallback;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;

public abstract class BaseTask {

    AudioMessage info;
    String url;
    final int maxRetries = 5;
    int retryCount = 0;
    KeyStore keyStore;
    private DownloadCallback listener;
    private ClientSetupTask setupTask;

    /**
     * The url comes from body, or from localPath when body is empty, and is encoded with
     * FileUtils.encodeUrl. Subclasses may overwrite it after this constructor runs.
     */
    public BaseTask(AudioMessage info) {
        this.info = info;
        String url = info.getBody();
        if (StringUtils.isEmpty(url)) {
            url = info.getLocalPath();
        }
        this.url = FileUtils.encodeUrl(url);
        this.keyStore = SSMSApplication.getInstance().getTrustStore();
    }

    public AudioMessage getInfo() {
        return this.info;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public abstract void execute(HttpClient client) throws Throwable;

    /**
     * The report is suppressed when the current setupTask was cancelled or no listener is set.
     * start must have run first, because setupTask is assigned only there.
     */
    public void onFinished(boolean sucess) {
        if(!setupTask.isCancelled() && listener != null){
            listener.onFinished(sucess, this);
        }
    }

    public KeyStore getKeyStore() {
        return this.keyStore;
    }

    public String getUrl() {
        return this.url;
    }

    public void start() {
        setupTask = new ClientSetupTask(this);
        setupTask.execute();
    }

    // 按重试次数指数递增等待
    protected void backoff() {
        try {
            Thread.sleep((long) Math.pow(2, retryCount));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls 1 through 5 restart the job and return true. The sixth call returns false without
     * restarting, so a job makes at most six attempts.
     */
    public boolean retry() {
        retryCount++;
        if (retryCount > maxRetries) {
            return false;
        }
        StatisticUtils.startTrySeq(info.getUrl(), retryCount);
        start();
        return true;
    }
}
