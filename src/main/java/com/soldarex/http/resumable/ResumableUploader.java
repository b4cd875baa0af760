/*
 * Uploads one file with resume and retry support and reports to an UploadListener. run makes sure
 * the HTTP client exists, then starts a fresh upload while uploadUrl is empty, or resumes at that
 * URL once a Location is known. A fresh upload POSTs to get a Location and then PUTs the file
 * there; a resume asks the server how much it has and sends the rest after a 308 reply. Failures
 * go through onError, which calls run again on the same thread while shouldRetry allows it and
 * otherwise passes the error to the listener.
 */
package com.soldarex.http.resumable;

import android.text.TextUtils;

import com.soldarex.http.ProgressCallback;
import com.soldarex.http.upload.GroupUploadParams;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class ResumableUploader implements ProgressCallback, Runnable
{
    /**
     * Null until a Location arrives; from then on run resumes instead of starting over. It is
     * cleared again only when the location step fails.
     */
    private String uploadUrl;
    /**
     * Counts calls to shouldRetry from onStart as well as onError, so the limit covers both.
     */
    int retryCount = 0;
    final int maxRetries = 5;
    private GroupUploadParams request;
    private ExecutorService executor;
    /**
     * Package-visible so HttpClientInitTask can set the client and read the trust store.
     */
    HttpClient httpClient;
    KeyStore keyStore;
    private UploadListener listener;

    private static final Logger logger = new Logger("GroupUploadTread", true);

    /**
     * Takes the trust store from the application; the client is built later in ensureClient.
     */
    public ResumableUploader(GroupUploadParams request, UploadListener listener)
    {
        this.request = request;
        this.keyStore = SSMSApplication.instance.getTrustStore();
        this.listener = listener;
    }

    /**
     * A 200 reply with a body is final: progress is forced to 100/100 and the Location header is
     * handed on as the result. Returns whether the reply was that success.
     */
    private boolean handleUploadResponse(HttpResponse resp) throws IOException
    {
        int code = resp.getStatusLine().getStatusCode();
        logger.error("tackleUploadResult() ----> upload file code " + code
                        + ",url:" + uploadUrl);
        HttpEntity resEntity = resp.getEntity();
        if (code == 200 && resEntity != null)
        {
            String entity = null;
            entity = EntityUtils.toString(resp.getEntity());
            logger.error("tackleUploadResult() ----> upload file resEntity " + entity + ",url:" + uploadUrl);
            logger.error("tackleUploadResult() ----> upload file time:"
                            + (System.currentTimeMillis() - SMMSManager.instance.getConfigStore().fileStartTime) + ",file size:"
                            + SMMSManager.instance.getConfigStore().fileSize);
            onProgress(100, 100);
            // The final reply's Location header is passed on as the download id, and onMessage
            // turns an empty value into a listener error.
            String downloadId = resp.getLastHeader("Location").getValue();
            onMessage(downloadId);
            return true;
        } else
        {
            // A failing reply goes through onError, so a whole retry may run here before this
            // method returns false.
            onError(0, "tackleUploadResult code != 200");
            return false;
        }
    }

    /**
     * Builds the POST that asks for an upload Location. It declares the file's MIME type and size
     * in headers, and its form body comes from request.buildLocationEntity.
     */
    private HttpUriRequest buildLocationRequest() throws UnsupportedEncodingException
    {
        String url = request.getUrl();
        logger.error("getLocationRequest() ----> url:" + url);
        HttpPost post = new HttpPost(url);
        post.setHeader("Authorization", request.getOwnerId());
        post.addHeader("X-Upload-Content-Type", request.getMimeType());
        logger.error("filemimetype:" + request.getMimeType());
        post.addHeader("X-Upload-Content-Length", request.getFileSize());
        post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        post.setEntity(request.buildLocationEntity());
        return post;
    }

    /**
     * Sends the file to uploadUrl; passing this gives the entity this object as its
     * ProgressCallback.
     */
    private HttpUriRequest buildUploadRequest()
    {
        HttpPut put = new HttpPut(uploadUrl);
        put.setHeader("Authorization", request.getOwnerId());
        put.setEntity(request.buildUploadEntity(this));
        return put;
    }

    /**
     * Builds the client at most once, with a double check under this object's lock, by running
     * HttpClientInitTask on a single-thread executor and blocking on get until it finishes. The
     * executor is shut down at the end of every call, so the next call makes a new one.
     */
    private void ensureClient()
    {
        if (executor == null || executor.isShutdown())
        {
            executor = Executors.newSingleThreadExecutor();
        }
        if (httpClient == null)
        {
            synchronized (this)
            {
                if (httpClient == null)
                {
                    // the upload goes on only once the client exists
                    try
                    {
                        executor.submit(new HttpClientInitTask(this)).get();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        executor.shutdown();
    }

    /**
     * Uses up one retry slot just as onError does, and runs the upload only while slots remain.
     */
    @Override
    public void onStart()
    {
        if (shouldRetry())
        {
            run();
        }
    }

    /**
     * While retries remain, the error is not passed on and run is called again directly, so each
     * attempt nests in the failed one's call stack. Only the error after the last retry reaches
     * the listener.
     */
    @Override
    public void onError(int amount, String message)
    {
        if (shouldRetry())
        {
            run();
        } else
        {
            if (listener != null)
            {
                listener.onError(amount, message);
            }
        }
    }

    @Override
    public void onProgress(long contentLength, long amount)
    {
        listener.onProgress(contentLength, amount);

    }

    /**
     * An empty result goes to the listener at once as an error with code 0, without using a retry.
     */
    @Override
    public void onMessage(String message)
    {
        if (!StringUtils.isEmpty(message))
        {
            listener.onComplete(message, request.getType(), request.getFile());
        } else
        {
            listener.onError(0, "");
        }
    }

    /**
     * A fresh attempt asks for a Location, then uploads to it and closes the statistic with the
     * outcome.
     */
    public void uploadFirst2()
    {
        try
        {
            long start = System.currentTimeMillis();
            HttpUriRequest req = buildLocationRequest();
            HttpResponse resp = httpClient.execute(req);
            int code = resp.getStatusLine().getStatusCode();
            logger.error("uplaodFirst() ----> code:" + code);
            // uploadUrl is stored before the code is checked, so if the upload step then throws,
            // the next attempt resumes at this URL instead of asking again.
            uploadUrl = resp.getLastHeader("Location").getValue();
            logger.error("uplaodFirst() ----> getLocationUrl: code" + code + "location "
                            + uploadUrl);
            if (code == 200 && !TextUtils.isEmpty(uploadUrl))
            {
                req = buildUploadRequest();
                resp = httpClient.execute(req);
                boolean ok = handleUploadResponse(resp);
                // This runs after handleUploadResponse returns, which on failure is after any
                // retries that call started.
                StatisticUtils.completeStatistic(request.getId(), ok, ok ? "none" : "ioe");
                logger.error("uploadFirst() ----> " + (System.currentTimeMillis() - start));
            } else
            {
                uploadUrl = null;
                onError(0, "Get upload location failure");
                StatisticUtils.completeStatistic(request.getId(), false, "ioe");
            }
        } catch (Exception e)
        {
            // An exception resets the push manager's network info and closes the statistic as
            // "ioe", then goes through the retry path.
            SMMSManager.instance.getPushManager().resetNetInfo();
            StatisticUtils.completeStatistic(request.getId(), false, "ioe");
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * A resume attempt opens a try sequence under the current retryCount. For example, after one
     * failed fresh upload and no onStart call, onError has raised retryCount to 1, so the resume
     * is logged as try 1.
     */
    public void uploadResume2()
    {
        try
        {
            StatisticUtils.startTrySeq(request.getId(), retryCount);
            logger.error("uploadResume");
            // ask the server how much of the file it already has
            HttpPut put = new HttpPut(uploadUrl);
            put.setHeader("Authorization", request.getOwnerId());
            put.setHeader("Content-Range", "bytes */*");
            HttpResponse response = httpClient.execute(put);
            int code = response.getStatusLine().getStatusCode();
            logger.error("uploadResume() ----> code:" + code);
            if (code == 200)
            {
                // A 200 here means the server already has the whole file, and the reply is handled
                // as a final success.
                handleUploadResponse(response);
            } else if (code == 308)
            {
                // upload incomplete: send the remaining bytes after the reported range
                String range = response.getLastHeader("Range").getValue();
                logger.error("uploadResume() ----> get range code " + code + " range " + range);
                put = new HttpPut(uploadUrl);
                // Both the Content-Range header and the body are built by request from the
                // server's Range value.
                put.setHeader("Content-Range", request.buildRangeHeader(range));
                put.setHeader("Authorization", request.getOwnerId());
                put.setEntity(request.buildResumeEntity(this, range));
                response = httpClient.execute(put);
                boolean ok = handleUploadResponse(response);
                StatisticUtils.endTrySeq(request.getId(), ok, ok ? "none" : "ioe");
                StatisticUtils.completeStatistic(request.getId(), ok, ok ? "none" : "ioe");
            } else
            {
                onError(0, "Get uploaded range code:" + code);
                StatisticUtils.endTrySeq(request.getId(), false, "ioe");
                StatisticUtils.completeStatistic(request.getId(), false, "ioe");
            }
        } catch (Exception e)
        {
            SMMSManager.instance.getPushManager().resetNetInfo();
            StatisticUtils.endTrySeq(request.getId(), false, "ioe");
            StatisticUtils.completeStatistic(request.getId(), false, "ioe");
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * Post-increment means the check uses the old count: with maxRetries 5 the first five calls
     * see 0 to 4 and return true, and the sixth and later calls return false.
     */
    public boolean shouldRetry()
    {
        int cnt = retryCount++;
        return cnt < maxRetries;
    }

    @Override
    public void run()
    {
        // The client must exist before either branch, since both execute on httpClient.
        ensureClient();
        if (TextUtils.isEmpty(uploadUrl))
        {
            uploadFirst2();
        } else
        {
            uploadResume2();
        }
    }

}
