package com.soldarex.http.upload2;

import android.text.TextUtils;

import com.soldarex.http.upload.ResumeUploadParams;
import com.soldarex.http.upload.UploadParams;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.h.packet.ContentType;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class ResumeUploadJob extends UploadJob {

    private static final Logger log2 = new Logger("ResumeUploadJob", true);
    ResumeUploadParams task;
    String uploadUrl;

    public ResumeUploadJob(UploadParams task) {
        super(task);
        // Every task passed to this job must be a ResumeUploadParams, or this cast throws
        // ClassCastException.
        this.task = (ResumeUploadParams) task;
    }

    /**
     * Only a 200 with a body counts as done. Any other status throws, and the callers' catch turns
     * that into onError and a retry. The reply must carry a Location header, whose value becomes
     * the message body sent to the recipients.
     */
    private void handleUploadResult(HttpResponse response) throws Exception {
        int code = response.getStatusLine().getStatusCode();
        log2.error("tackleUploadResult() ----> upload file code " + code + ",url:" + uploadUrl);
        HttpEntity resEntity = response.getEntity();

        if (code == 200 && resEntity != null) {
            String responseStr = EntityUtils.toString(resEntity);
            log2.error("tackleUploadResult() ----> upload file resEntity " + responseStr + ",url:" + uploadUrl);
            log2.error("tackleUploadResult() ----> upload file time:" + (System.currentTimeMillis() - SMMSManager.instance.getConfigStore().fileStartTime) + ",file size:" + SMMSManager.instance.getConfigStore().fileSize);
            // Progress is forced to 100 before onMessage, which may hand the job to the client's
            // completion path.
            self.onProgress(100, 100);
            self.onMessage(responseStr);

            Packet packet = null;
            String recipient = task.getRecipient();
            JSONArray recipients = new JSONArray();
            // Recipients are separated by ";". More than one entry sends a group packet with a
            // JSON array, e.g. "a;b" gives ["a","b"]. A single entry sends a one-to-one chat with
            // the raw recipient string.
            String[] array = recipient.split(";");
            String locationUrl = response.getLastHeader("Location").getValue();
            if (array != null && array.length > 1) {

                array = recipient.split(";");
                for (String adr : array) {
                    recipients.put(adr);
                }

                // FILE and NOTE bodies wrap the location in JSON; other types send the bare URL.
                if (task.getMessageType() == ContentType.FILE) {
                    locationUrl = buildFileJson(locationUrl);
                } else if (task.getMessageType() == ContentType.NOTE) {
                    locationUrl = buildNoteJson(locationUrl);
                }

                packet = PacketFactory.createChatToArray(task.getId(),
                        recipients,
                        task.getMessageType(),
                        locationUrl,
                        task.getConversationType(),
                        task.getSecurityLevel(),
                        task.getTime());

            } else {
                if (task.getMessageType() == ContentType.FILE) {
                    locationUrl = buildFileJson(locationUrl);
                } else if (task.getMessageType() == ContentType.NOTE) {
                    locationUrl = buildNoteJson(locationUrl);
                }

                packet = PacketFactory.createChat(task.getId(),
                        recipient,
                        task.getMessageType(),
                        locationUrl,
                        task.getConversationType(),
                        task.getSecurityLevel(),
                        task.getTime());
            }

            ImdpManager.instance.sendPacket(packet);
        } else {
            throw new Exception();
        }
    }

    /**
     * Builds {"fileName": ..., "url": ...}. String.replace removes every occurrence of
     * SDCardManager.encryptedPrefix, not only the leading one. On JSONException the plain URL is
     * returned.
     */
    private String buildFileJson(String locationUrl) {
        try {
            JSONObject bodyObj = new JSONObject();
            String fileName = task.getFileName();
            bodyObj.put("fileName", fileName.startsWith(SDCardManager.encryptedPrefix) ? fileName.replace(SDCardManager.encryptedPrefix, "") : fileName);
            bodyObj.put("url", locationUrl);
            locationUrl = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationUrl;
    }

    /**
     * Same shape for notes, with "title" instead of a file name. On JSONException the plain URL is
     * returned.
     */
    private String buildNoteJson(String locationUrl) {
        try {
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("title", task.getTitle());
            bodyObj.put("url", locationUrl);
            locationUrl = bodyObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationUrl;
    }

    /**
     * First step. The POST declares the file's MIME type and length in X-Upload-* headers and
     * expects the upload URL in the Location header of a 200 reply.
     */
    private HttpUriRequest buildLocationRequest() throws UnsupportedEncodingException {
        final String url = task.getUrl();
        log2.error("getLocationRequest() ----> url:" + url);

        final HttpPost request = new HttpPost(url);

        request.setHeader("Authorization", task.getOwnerId());
        request.addHeader("X-Upload-Content-Type", task.getMimeType());

        log2.error("filemimetype:" + task.getMimeType());
        request.addHeader("X-Upload-Content-Length", task.getFileSize());

        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setEntity(task.buildEntity());
        return request;
    }

    /**
     * PUT of the whole file to the location; the entity reports progress back to this job.
     */
    private HttpUriRequest buildUploadRequest() {
        final HttpPut request = new HttpPut(uploadUrl);
        request.setHeader("Authorization", task.getOwnerId());
        request.setEntity(task.buildUploadEntity(self));
        return request;
    }

    /**
     * Fresh upload. uploadUrl is kept after a good location reply, so a later run resumes instead
     * of asking again. Any exception asks the push manager to reconnect and reports onError, which
     * drives the retry count.
     */
    public void uploadFirst() {
        try {
            long startTime = System.currentTimeMillis();
            final HttpUriRequest locationRequest = buildLocationRequest();
            final HttpResponse locationResponse = client.execute(locationRequest);
            final int code = locationResponse.getStatusLine().getStatusCode();

            log2.error("uplaodFirst() ----> code:" + code);

            uploadUrl = locationResponse.getLastHeader("Location").getValue();

            log2.error("uplaodFirst() ----> getLocationUrl: code" + code + "location " + uploadUrl);

            if (code == 200 && !TextUtils.isEmpty(uploadUrl)) {
                final HttpUriRequest uploadRequest = buildUploadRequest();

                final HttpResponse uploadResponse = client.execute(uploadRequest);
                handleUploadResult(uploadResponse);
                StatisticUtils.completeStatistic(task.getId(), true, "none");
                log2.error("uploadFirst() ----> " + (System.currentTimeMillis() - startTime));
            } else {
                // Clearing the URL sends the next attempt back to uploadFirst.
                uploadUrl = null;
                self.onError(0, "Get upload location failure");
                StatisticUtils.completeStatistic(task.getId(), false, "ioe");
            }

        } catch (Exception e) {
            SMMSManager.instance.getPushManager().reconnect();
            StatisticUtils.completeStatistic(task.getId(), false, "ioe");
            e.printStackTrace();
            self.onError(0, e.getMessage());
        }
    }

    @Override
    void doUpload() {
        // An empty uploadUrl means no location has been obtained yet.
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadFirst();
        } else {
            uploadResume();
        }
    }

    public void uploadResume() {
        try {
            // The current retryCount is recorded with each try sequence for statistics.
            StatisticUtils.startTrySeq(task.getId(), retryCount);
            log2.error("uploadResume");

            final HttpPut rangeReq = new HttpPut(uploadUrl);
            rangeReq.setHeader("Authorization", task.getOwnerId());
            rangeReq.setHeader("Content-Range", "bytes */*");
            final HttpResponse rangeResp = client.execute(rangeReq);

            int code = rangeResp.getStatusLine().getStatusCode();

            log2.error("uploadResume() ----> code:" + code);

            if (code == 200) {
                handleUploadResult(rangeResp);
                StatisticUtils.endTrySeq(task.getId(), true, "none");
                StatisticUtils.completeStatistic(task.getId(), true, "none");
            } else if (code != 308) {
                HttpEntity rangeEntity = rangeResp.getEntity();
                if (rangeEntity != null)
                    rangeEntity.consumeContent();
                self.onError(0, "Get uploaded range code:" + code);
                StatisticUtils.endTrySeq(task.getId(), false, "ioe");
                StatisticUtils.completeStatistic(task.getId(), false, "ioe");
            } else {

                // A 308 reply must carry a Range header. The params object derives both the
                // Content-Range and the resume entity from it.
                String rangeHeader = rangeResp.getLastHeader("Range").getValue();
                log2.error("uploadResume() ----> get range code " + code + " range " + rangeHeader);
                final HttpPut uploadReq = new HttpPut(uploadUrl);
                uploadReq.setHeader("Content-Range", task.buildRangeHeader(rangeHeader));
                uploadReq.setHeader("Authorization", task.getOwnerId());
                uploadReq.setEntity(task.buildResumeEntity(self, rangeHeader));

                final HttpResponse uploadResp = client.execute(uploadReq);
                handleUploadResult(uploadResp);
                StatisticUtils.endTrySeq(task.getId(), true, "none");
                StatisticUtils.completeStatistic(task.getId(), true, "none");
            }

        } catch (Exception e) {
            SMMSManager.instance.getPushManager().reconnect();
            StatisticUtils.endTrySeq(task.getId(), false, "ioe");
            StatisticUtils.completeStatistic(task.getId(), false, "ioe");
            e.printStackTrace();
            self.onError(0, e.getMessage());
        }
    }
}
