/*
 * Uploads one local file to cloud storage through a resumable session and deletes the file once
 * the server accepts it. run picks the path: with no session URL, firstUpload PUTs the form
 * parameters to get a Location, saves it through UploadTask.updateLocation and then PUTs the whole
 * file. With a URL, resumeUpload asks which bytes the server holds and sends the rest. Failures go
 * through this object's own onError, which re-enters run until shouldRetry's budget of five
 * retries is spent, and only then reach the listener.
 */
package com.soldarex.http.cloudupload;

import android.text.TextUtils;

import com.soldarex.timer.Logger;
import com.soldarex.http.CountingFileEntity;
import com.soldarex.http.MimeUtils;
import com.soldarex.http.ProgressCallback;
import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload.ContentUploadParams;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.connection.UploadTask;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CloudUploader implements ProgressCallback, Runnable {

    private HttpClient httpClient;
    private ExecutorService executor;
    private KeyStore keyStore;

    private String uploadUrl;
    private UploadCallback listener;

    private ContentUploadParams uploadParams;
    private Logger logger = new Logger("CloudUploadFileThread", true);

    public CloudUploader(ContentUploadParams uploadParams) {
        this.uploadParams = uploadParams;
        keyStore = SSMSApplication.instance.getTrustStore();
    }

    /**
     * PUTs the whole file named by uploadParams with a MIME type derived from its name; this
     * object is handed to the entity as its ProgressCallback.
     */
    private HttpUriRequest buildUploadRequest(String url) {
        HttpPut putRequest = new HttpPut(url);
        putRequest.setHeader("Authorization", SSMSApplication.getMediaKey());

        String fileName = uploadParams.getFile();
        String mimeType = MimeUtils.getMimeType(fileName);
        File file = new File(fileName);
        CountingFileEntity entity = new CountingFileEntity(file, mimeType,
                this, false);
        entity.setRange(file.length(), 0);
        putRequest.setEntity(entity);

        return putRequest;
    }

    /**
     * Makes an executor when none is usable, then builds the client if needed; run calls this
     * before every attempt.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        initClient();
    }

    /**
     * Builds the client once, and later calls reuse it. The client is kept even when the https
     * setup throws.
     */
    private void initClient() {
        if (httpClient != null) {
            return;
        }

        httpClient = new DefaultHttpClient();
        try {
            SocketFactory sf = SocketFactoryUtil.createSocketFactory(
                    SSMSApplication.getInstance(), keyStore,
                    new DomainCertVerifier(keyStore));
            Scheme httpsScheme = new Scheme("https", sf, 443);

            Scheme httpsScheme_2006 = new Scheme("https", sf, 2006);
            httpClient.getConnectionManager().getSchemeRegistry()
                    .register(httpsScheme_2006);

            httpClient.getConnectionManager().getSchemeRegistry()
                    .register(httpsScheme);
            // Request bodies go out without waiting for a 100 Continue reply.
            HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
                    false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts calls to shouldRetry, not requests; resumeUpload also reports it as the try number.
     */
    private int retryCount = 0;
    private final int maxRetries = 5;

    private void resumeUpload() {
        try {
            StatisticUtils.startTrySeq(uploadParams.getId(), retryCount);

            // Ask the server how much of the file it already has
            HttpPut putUploadedRange = new HttpPut(uploadUrl);
            putUploadedRange.setHeader("Authorization", SSMSApplication.getMediaKey());
            putUploadedRange.setHeader("Content-Range", "bytes */*");
            HttpResponse response = httpClient.execute(putUploadedRange);
            int code = response.getStatusLine().getStatusCode();
            logger.error("upload resume code:" + code);
            if (code == 200) {
                StatisticUtils.endTrySeq(uploadParams.getId(), true, "none");
                StatisticUtils.completeStatistic(uploadParams.getId(), true,
                        "none");
                String resEntity = EntityUtils.toString(response.getEntity());
                logger.error("upload resume entity:" + resEntity);
                this.onMessage(resEntity);
                return;
            }

            if (code != 308) {
                // onError runs first and may carry out a whole retry synchronously, so this
                // attempt's failure reaches the statistics only after that retry returns.
                onError(0, "Get uploaded range code:" + code);
                StatisticUtils.endTrySeq(uploadParams.getId(), false,
                        "ioe");
                StatisticUtils.completeStatistic(uploadParams.getId(), false,
                        "ioe");
                return;
            }

            // Range must be present on a 308; uploadParams derives both the Content-Range header
            // and the body of the next PUT from this value.
            String range = response.getLastHeader("Range").getValue();
            logger.error("uploadResume: get range code " + code + " range "
                    + range);

            HttpPut putFile = new HttpPut(uploadUrl);
            putFile.setHeader("Content-Range",
                    uploadParams.buildRangeHeader(range));
            putFile.setHeader("Authorization", SSMSApplication.getMediaKey());
            putFile.setEntity(uploadParams.buildResumeEntity(this, range));
            response = httpClient.execute(putFile);
            code = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (code == 200 && entity != null) {
                StatisticUtils.endTrySeq(uploadParams.getId(), true, "none");
                StatisticUtils.completeStatistic(uploadParams.getId(), true,
                        "none");
                String resEntity = EntityUtils.toString(entity);
                logger.error("upload resume entity:" + resEntity);
                this.onProgress(100, 100);
                this.onMessage(resEntity);
            } else {
                onError(0, "code is" + code);
                StatisticUtils.endTrySeq(uploadParams.getId(), false,
                        "ioe");
                StatisticUtils.completeStatistic(uploadParams.getId(), false,
                        "ioe");
            }
        } catch (Exception ex) {
            SMMSManager.instance.getPushManager().reportUploadError();
            ex.printStackTrace();
            onError(0, ex.getMessage());
            StatisticUtils.endTrySeq(uploadParams.getId(), false, "ioe");
            StatisticUtils.completeStatistic(uploadParams.getId(), false, "ioe");
        }
    }

    /**
     * Starts a new upload: registers a CloudStatistic sized to the local file, opens the session,
     * then sends the whole file in one PUT. uploadUrl is set before the status check, so a retry
     * after a failed start resumes only if that response carried a non-empty Location.
     */
    private void firstUpload() {
        try {
            StatisticUtils
                    .addStatistic(
                            uploadParams.getId(),
                            new CloudStatistic(SSMSApplication.instance
                                    .getApplicationContext(), uploadParams
                                    .getId(), uploadParams.getType(), new File(
                                    uploadParams.getFile()).length()));

            HttpUriRequest request = buildInitRequest();

            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            logger.error("repn:" + response.toString());
            logger.error("uploadFirst code:" + code);

            // A response without Location makes getLastHeader return null; the resulting exception
            // is turned into onError by the catch block.
            uploadUrl = response.getLastHeader("Location").getValue();
            UploadTask.updateLocation(uploadParams.getId(), uploadUrl);
            logger.error("uploadFirst location url" + uploadUrl);

            if (code != 200 || TextUtils.isEmpty(uploadUrl)) {
                onError(0, "get loaction failure...");
                StatisticUtils.completeStatistic(uploadParams.getId(), false,
                        "ioe");
                return;
            }

            // Unlike resumeUpload, this path records no try sequence, only the overall statistic.
            response = httpClient.execute(buildUploadRequest(uploadUrl));
            code = response.getStatusLine().getStatusCode();
            logger.error("upload first code:" + code + ",uploadUrl:"
                    + uploadUrl);
            HttpEntity entity = response.getEntity();
            if (code == 200 && entity != null) {
                String resEntity = EntityUtils.toString(response.getEntity());
                logger.error("upload first entity:" + resEntity + ",uploadUrl:"
                        + uploadUrl);
                StatisticUtils.completeStatistic(uploadParams.getId(), true,
                        "none");
                this.onProgress(100, 100);
                this.onMessage(resEntity);
            } else {
                onError(0, "upload fisrt code:" + code);
                StatisticUtils.completeStatistic(uploadParams.getId(), false,
                        "ioe");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SMMSManager.instance.getPushManager().reportUploadError();
            StatisticUtils.completeStatistic(uploadParams.getId(), false, "ioe");
            onError(0, ex.getMessage());
        }
    }

    /**
     * Start request: a PUT to the params URL with the form parameters as a UTF-8 url-encoded body,
     * announcing the file's MIME type and a length of 0 in X-Upload headers.
     */
    private HttpUriRequest buildInitRequest() throws UnsupportedEncodingException {
        HashMap<String, String> params = uploadParams.getParams();
        HttpPut request = new HttpPut(uploadParams.getUrl());
        request.setHeader("Authorization", SSMSApplication.getMediaKey());
        String contentType = MimeUtils.getMimeType(uploadParams.getFile());
        request.addHeader("X-Upload-Content-Type", contentType);
        request.addHeader("X-Upload-Content-Length", "0");
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");

        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry
                    .getValue()));
        }
        request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        return request;
    }

    /**
     * Uses up one retry and runs again; once the budget is gone, the listener hears a timeout
     * instead.
     */
    @Override
    public void onStart() {
        if (shouldRetry()) {
            run();
        } else {
            if (listener != null) {
                listener.onError(0, "upload file timeout");
            }
        }
    }

    /**
     * Every failure path in this class ends here. A retry runs synchronously inside this call, so
     * code after an onError call resumes only when the retry returns.
     */
    @Override
    public void onError(int errorId, String errorMsg) {
        if (shouldRetry()) {
            run();
        } else {
            if (listener != null) {
                listener.onError(errorId, errorMsg);
            }
        }
    }

    /**
     * Progress from the file entity stops here; the listener gets no progress calls from this
     * class.
     */
    @Override
    public void onProgress(long progress, long max) {
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * The local file is deleted after the listener is told, and it is deleted even when no
     * listener is set.
     */
    @Override
    public void onMessage(String content) {
        if (listener != null) {
            listener.onSuccess(content);
        }

        FileUtils.deleteFile(uploadParams.getFile());
    }

    /**
     * Post-increment: the calls that see counts 0 through 4 return true, so starting from 0 five
     * retries are allowed and the sixth call returns false; onStart and onError share this count.
     */
    public boolean shouldRetry() {
        return retryCount++ < maxRetries;
    }

    /**
     * Runs on the caller's thread; whether a session URL is known decides between a fresh upload
     * and a resume.
     */
    @Override
    public void run() {
        ensureExecutor();

        if (TextUtils.isEmpty(uploadUrl)) {
            firstUpload();
        } else {
            resumeUpload();
        }
    }
}
