package com.soldarex.http.upload2;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.Logger;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs its queued jobs one at a time on a single-thread executor, sharing one HttpClient that
 * ClientInitializer builds on that executor.
 */
public class UploadClient {
    UploadManager manager;

    KeyStore keyStore;
    final int poolSize = 2;
    HttpClient httpClient;
    ExecutorService executor;
    ArrayList jobs;
    UploadJob currentJob;
    Logger log = new Logger("UploadClient", true);

    String tag = "";

    public UploadClient(UploadManager m) {
        jobs = new ArrayList();
        currentJob = null;
        keyStore = SSMSApplication.getInstance().getClientKeyStore();
        log.debug("new UploadClient");
        manager = m;
        tag = Integer.toString(m.getIdleClientCount());
    }

    /**
     * The double check queues at most one initializer. Because the executor is single-threaded,
     * jobs queued after it see the built client. start() must have created the executor first.
     */
    private void initClient3(boolean withPing) {
        if (httpClient == null) {
            synchronized(this) {
                if (httpClient == null) {
                    log.debug("initClient()" + tag + "with ping:" + withPing);
                    executor.execute(new ClientInitializer(this, withPing));
                }
            }
        }
    }

    private void closeClient() {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        log.debug("client " + tag + "close");
    }


    final void ping() {
        try {
            log.debug("ping...");
            final String mediaBaseUrl = ServerUrls.getMediaBaseUrl();
            final HttpGet get = new HttpGet(mediaBaseUrl);
            httpClient.execute(get);
        } catch (Exception e) {
            SMMSManager.instance.getPushManager().reconnect();
            e.printStackTrace();
        }

    }

    /**
     * Jobs stay in the list while running, and index 0 is the next to run. With none left and the
     * manager stopped, the client closes and removes itself from the manager.
     */
    private synchronized void runNextJob() {
        log.debug("reloadJob job size" + jobs.size());
        if (jobs.size() > 0) {
            currentJob = ((UploadJob) jobs.get(0));
            executor.execute(currentJob);
        } else {
            currentJob = null;
            if (manager.isStopped()) {
                closeClient();
                manager.releaseClient(this);
            }
        }
    }

    public HttpResponse execute(HttpUriRequest req) throws IOException {
        if (httpClient == null) {
            synchronized(this) {
                if (httpClient == null) {
                    new ClientInitializer(this, false).run();
                }
            }
        }
        log.debug("execute request" + req.getURI());
        return httpClient.execute(req);
    }

    public void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        initClient3(false);
    }

    /**
     * Only the first job is executed directly; later ones start through runNextJob when the
     * current one ends.
     */
    public synchronized void addJob(UploadJob job) {
        jobs.add(job);
        initClient3(false);
        job.setClient(this);
        log.debug("client " + tag + " current job is " + currentJob);
        if (currentJob == null) {
            currentJob = job;
            executor.execute(job);
        }
    }

    public int getJobCount() {
        return jobs.size();
    }

    /**
     * Stopping the running job shuts down the HttpClient so its request stops. A new client is
     * built on the next initClient3.
     */
    public void stopJob(UploadJob job) {
        log.debug("stopJob");
        jobs.remove(job);

        if (job == currentJob) {
            currentJob = null;
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            httpClient = null;
        }
    }

    /**
     * UploadJob.onMessage calls this when the server reports ok or delayed. The job leaves the
     * queue, listeners get status 3, and the next job starts.
     */
    public void onJobFailed(UploadJob job) {
        jobs.remove(job);
        manager.cancelJob(job);
        manager.notifyUploadStatus(job.getJobId(), 3);
        runNextJob();
    }

    /**
     * Side effect: an idle client is also closed.
     */
    public boolean isIdle() {
        boolean idle = jobs.size() == 0;

        if (idle) {
            closeClient();
        }

        return idle;
    }

    /**
     * A job that can still retry stays at the head of the list, so runNextJob reruns it after its
     * backoff. Once retries are used up it is reset, dropped and reported with status 4.
     */
    public void onJobAborted(UploadJob job) {
        if (!job.canRetry()) {
            job.reset();
            jobs.remove(job);
            manager.notifyUploadStatus(job.getJobId(), 4);
            if(job instanceof CloudUploadJob) {
                UploadNotifier.showFailed();
            }
        }
        runNextJob();
    }


}
