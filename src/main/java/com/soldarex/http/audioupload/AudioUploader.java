/*
 * Uploads recorded audio in slices over a resumable HTTP session. The first slice goes through
 * upload, which POSTs a start request to get a Location URL kept in uploadUrl and then PUTs the
 * slice with a continue control header. Later slices go straight to the continue PUT, and
 * uploadLastChunk sends an end PUT whose returned Location is kept in lastUploadUrl. The HTTP
 * client is built asynchronously by ClientInitTask on a single-thread executor, and the link,
 * continue and end paths wait for that task before sending. Outcomes go to the UploadCallback, and
 * each attempt takes the next number of a shared sequence that is reported to StatisticUtils.
 */
package com.soldarex.http.audioupload;

import android.text.TextUtils;

import com.soldarex.http.upload.LocationUploadParams;
import com.soldarex.http.upload.UploadParams;
import com.soldarex.http.upload2.UploadManager;
import com.soldarex.statistics.MessageStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.VoiceRecorder.AudioSlice;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class AudioUploader {

    private int retryCount = 0;
    private final int maxRetries = 5;

    /**
     * Supplies the start URL, the MIME type, the owner id sent as Authorization, the form body and
     * the id used for statistics; the constructor casts the given UploadParams to this type, so
     * any other subtype throws ClassCastException there.
     */
    LocationUploadParams resumeParams;
    /**
     * Assigned by ClientInitTask on the executor thread; the link, continue and end methods call
     * awaitClient before using it.
     */
    HttpClient httpClient;
    UploadManager config;
    KeyStore keyStore;
    ExecutorService executor;
    /**
     * Future of the client build task; joining it in awaitClient makes the field written on the
     * executor thread visible to the caller.
     */
    Future<?> clientInit;

    /**
     * Session URL taken from the start response's Location; while it is empty or null, upload
     * links first and cancelUpload does nothing.
     */
    String uploadUrl;
    String lastUploadUrl;
    UploadCallback listener;
    Logger logger = new Logger("AudioResumeUploadob", true);

    /**
     * The trust store is read before initClient2 queues the build task, so the task sees it;
     * passing false means no ping follows client creation.
     */
    public AudioUploader(UploadParams params, UploadCallback listener) {
        keyStore = SSMSApplication.getInstance().getTrustStore();
        resumeParams = (LocationUploadParams) params;
        config = SMMSManager.instance.getHttpClient();
        this.listener = listener;
        initClient2(false);
    }

    private void initClient2(boolean ping) {
        // A new executor is made only when none exists or the previous one was shut down, which
        // this method does at its end on every call.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    logger.debug("initClient() with ping:" + ping);
                    // The client is built on the executor thread
                    clientInit = executor.submit(new ClientInitTask(this, ping));
                }
            }
        }
        // The queued client creation still runs; the idle thread then ends.
        executor.shutdown();
    }

    /**
     * Blocks until the client build finishes; a failure thrown out of the task comes back from get
     * wrapped in ExecutionException, which the callers' catch blocks pass to onError. Does nothing
     * if no build was ever queued.
     */
    private void awaitClient() throws Exception {
        Future<?> init = clientInit;
        if (init != null) {
            init.get();
        }
    }

    /**
     * Sends a GET to the media base URL only to exercise the connection; the response is ignored,
     * and a failure is reported as a network error instead of being thrown. ClientInitTask calls
     * it when created with ping set.
     */
    final void ping() {
        try {
            logger.debug("ping...");
            String url = ServerUrls.getMediaBaseUrl();

            HttpGet request = new HttpGet(url);
            httpClient.execute(request);
        } catch (Exception ex) {
            SMMSManager.instance.getPushManager().reportNetworkError();
            ex.printStackTrace();
        }
    }

    /**
     * Builds the PUT that tells the server to drop the session at uploadUrl; it carries no body.
     */
    private HttpUriRequest buildCancelRequest() {
        HttpPut request = new HttpPut(uploadUrl);
        request.setHeader("X-Control", "cancel");
        request.setHeader("Content-Type", resumeParams.getMimeType());
        request.setHeader("Authorization", resumeParams.getOwnerId());
        return request;
    }

    /**
     * Start request: a form-encoded POST to the params URL whose X-Upload-Content-Type header
     * announces the audio MIME type; linkServer2 reads the session URL from the Location header of
     * its response.
     */
    private HttpUriRequest buildLinkRequest() throws UnsupportedEncodingException {
        String url = resumeParams.getUrl();
        logger.debug("getLinkRequest:" + url);
        HttpPost request = new HttpPost(url);
        request.setHeader("Authorization", resumeParams.getOwnerId());
        request.setHeader("X-Control", "start");
        request.setHeader("X-Upload-Content-Type", resumeParams.getMimeType());
        logger.debug("resumeParams.getFileMimeType()"
                + resumeParams.getMimeType());
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setEntity(resumeParams.buildEntity());
        return request;
    }

    private HttpUriRequest buildContinueRequest(AudioSlice slice) {
        HttpPut request = new HttpPut(uploadUrl);
        request.setHeader("X-Control", "continue");
        // The range is written as start-end with no unit prefix, so a slice from offset 0 to 4095
        // gives the header value 0-4095.
        request.setHeader(
                "Content-Range",
                new StringBuilder().append(slice.getStartOffset()).append("-")
                        .append(slice.getEndOffset()).toString());
        request.setHeader("Content-Type", resumeParams.getMimeType());
        request.setHeader("Authorization", resumeParams.getOwnerId());
        HttpEntity entity = new ByteArrayEntity(slice.getData());
        request.setEntity(entity);
        return request;
    }

    private HttpUriRequest buildEndRequest(AudioSlice slice) {
        HttpPut request = new HttpPut(uploadUrl);
        request.setHeader("X-Control", "end");
        request.setHeader(
                "Content-Range",
                new StringBuilder().append(slice.getStartOffset()).append("-")
                        .append(slice.getEndOffset()).toString());
        logger.debug("range" + slice.getStartOffset() + "-"
                + slice.getEndOffset());
        request.setHeader("Content-Type", resumeParams.getMimeType());
        request.setHeader("Authorization", resumeParams.getOwnerId());
        // The end request may carry no bytes; without slice data the PUT is sent with headers
        // only.
        if (null != slice.getData()) {
            HttpEntity entity = new ByteArrayEntity(slice.getData());
            request.setEntity(entity);
        }
        return request;
    }

    /**
     * With no session URL there is nothing to cancel. The response code is only logged; the
     * listener hears about an exception only.
     */
    public void cancelUpload() {
        if (TextUtils.isEmpty(uploadUrl)) {
            return;
        }

        try {

            HttpUriRequest request = buildCancelRequest();
            StatusLine statusLine = httpClient.execute(request)
                    .getStatusLine();
            int code = statusLine.getStatusCode();
            logger.debug("cancelUpload: code" + code + "location " + uploadUrl);

        } catch (Exception ex) {
            SMMSManager.instance.getPushManager().reportNetworkError();
            ex.printStackTrace();
            listener.onError(0, ex.getMessage());
        }
    }

    /**
     * Opens the session for the first slice and then sends that slice. A MessageStatistic sized to
     * the slice is registered first, and the link takes the next sequence number, so if the link
     * uses n, the continue PUT that follows uses n+1.
     */
    public void linkServer2(AudioSlice slice) {
        try {
            MessageStatistic msgStatistic = new MessageStatistic(
                    SSMSApplication.instance.getApplicationContext(),
                    resumeParams.getId(), MessageType.AUDIO,
                    slice.getLength());
            StatisticUtils.addStatistic(resumeParams.getId(), msgStatistic);

            int i = ++sequence;
            StatisticUtils.startTrySeq(resumeParams.getId(), i);
            // The start and end times bracket only the link round trip; uploadFile2 sets a new
            // start time for the data send.
            slice.setStartTime(System.currentTimeMillis());

            awaitClient();
            HttpUriRequest request = buildLinkRequest();
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            logger.debug("linkServer()");
            logger.debug("linkServer getLocationUrl: code" + code);

            // Location must be present even on error codes: a missing header makes getLastHeader
            // return null, and the resulting exception ends in the catch block's onError.
            uploadUrl = response.getLastHeader("Location").getValue();
            logger.debug("linkServer getLocationUrl: code" + code
                    + "location " + uploadUrl);

            // A non-200 code or an empty Location clears the session, so the next upload call
            // links again; only a successful link ends the try in statistics and goes on to send
            // the slice.
            if (code != 200 || TextUtils.isEmpty(uploadUrl)) {
                uploadUrl = null;
            } else {
                StatisticUtils.endTrySeq(resumeParams.getId(), true, "none");
                slice.setEndTime(System.currentTimeMillis());
                slice.logDetails();
                uploadFile2(slice);
            }

        } catch (Exception ex) {
            SMMSManager.instance.getPushManager().reportNetworkError();
            ex.printStackTrace();
            listener.onError(0, ex.getMessage());
        }
    }

    /**
     * Returns an empty string, never null, until an end response has been read.
     */
    public String getLastUploadUrl() {
        if (lastUploadUrl == null) {
            return "";
        }
        return lastUploadUrl;
    }

    // Attempt number reported to the statistics
    private int sequence = 0;

    /**
     * Sends one slice to the open session. Success needs a 200 with a body: the listener then gets
     * full progress followed by the body text, and any other code becomes onError carrying the
     * code.
     */
    public void uploadFile2(AudioSlice slice) {
        try {
            int i = ++sequence;
            StatisticUtils.startTrySeq(resumeParams.getId(), i);
            slice.setStartTime(System.currentTimeMillis());

            awaitClient();
            HttpUriRequest request = buildContinueRequest(slice);
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            logger.debug("uploadFile()");
            logger.debug("uploadFile: code" + code + "location " + uploadUrl);
            HttpEntity entity = response.getEntity();
            if (code == 200 && entity != null) {
                String resEntity = EntityUtils.toString(response.getEntity());
                logger.debug("tackleUploadResult:upload file resEntity "
                        + resEntity + ",url:" + uploadUrl);
                // The elapsed time and file size logged here come from the shared config store,
                // not from this slice.
                logger.debug("tackleUploadResult:upload audio time:"
                        + (System.currentTimeMillis() - SMMSManager.instance
                                .getConfigStore().fileStartTime)
                        + ",file size:"
                        + SMMSManager.instance.getConfigStore().fileSize);

                listener.onProgress(100, 100);
                listener.onMessage(resEntity);
            } else {
                listener.onError(0, "code:" + code);
            }
        } catch (Exception ex) {
            SMMSManager.instance.getPushManager().reportNetworkError();
            ex.printStackTrace();
            listener.onError(0, ex.getMessage());
        }
    }

    /**
     * Sends the end request for the last slice. lastUploadUrl is taken from Location before the
     * code is checked, so it holds the latest end response even when that response is a failure.
     */
    public void uploadFinalChunk(AudioSlice slice) {
        try {
            logger.debug("lastUploadFile()");
            int i = ++sequence;
            StatisticUtils.startTrySeq(resumeParams.getId(), i);
            slice.setStartTime(System.currentTimeMillis());

            awaitClient();
            HttpUriRequest request = buildEndRequest(slice);
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            lastUploadUrl = response.getLastHeader("Location").getValue();
            logger.debug("lastUploadFile: code" + code + "location "
                    + lastUploadUrl);
            // Success needs a 200 and a still-open session; on any other outcome the session is
            // cleared, so a later upload call starts a new link.
            if (code == 200 && !TextUtils.isEmpty(uploadUrl)) {
                String resEntity = EntityUtils.toString(response.getEntity());
                listener.onMessage(resEntity);
                return;
            }
            uploadUrl = null;

            listener.onError(0, "Get upload location failure");

        } catch (Exception ex) {
            SMMSManager.instance.getPushManager().reportNetworkError();
            ex.printStackTrace();
            listener.onError(0, ex.getMessage());
        }
    }

    /**
     * Per-slice entry point: links first when no session is open, otherwise continues. It runs on
     * the caller's thread and blocks for the whole request.
     */
    public void upload(AudioSlice slice) {
        if (TextUtils.isEmpty(uploadUrl)) {
            linkServer2(slice);
        } else {
            uploadFile2(slice);
        }
    }

    public void uploadLastChunk(AudioSlice slice) {
        uploadFinalChunk(slice);
    }

}
