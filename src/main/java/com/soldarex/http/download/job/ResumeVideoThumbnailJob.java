/*
 * Downloads the thumbnail of a video attachment by adding a thumb parameter to the attachment url,
 * writes it to a temporary file, stores it through saveThumbnail, and records the stored path
 * against the message's local path. The temp file is named from the first response's
 * Content-Disposition header, without its extension, and is kept between attempts so a retry can
 * ask for the remaining bytes only. Unlike the other download jobs, the message's own local path
 * is left unchanged.
 */
package com.soldarex.http.download.job;

import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class ResumeVideoThumbnailJob extends BaseTask {

    private static final Logger logger = new Logger("ResumeVideoThumbnailJob", true);
    String tempPath;

    public ResumeVideoThumbnailJob(AudioMessage info) {
        super(info);
        // The parameter starts with "&", so it joins a query string that url already holds.
        url = url + "&thumb=true";
    }

    /**
     * For attachment; filename="clip.mp4", the quoted part gives clip.mp4, the last "." is at
     * index 4, and the result is clip. A name with no "." makes pos -1, and substring(0, -1)
     * throws. The debug line shows ".jpg" added, but the returned name has no extension.
     */
    public static String parseAttachmentName(String s) {

        // Takes the quoted file name after "=" and drops its extension
        logger.debug("getAttachmentName() ----> attach:" + s);
        int i1 = s.indexOf("=");
        String n = s.substring(i1 + 2, s.length() - 1);
        int pos = n.lastIndexOf(".");
        logger.debug("getAttachmentName() ----> attach:" + n.substring(0, pos) + ".jpg");
        return n.substring(0, pos);
    }

    private void prepareTempFile(HttpResponse response) {
        if (tempPath == null) {
            String suffix = parseAttachmentName(response.getFirstHeader("Content-Disposition")
                    .getValue());
            suffix = new File(suffix).getName();
            // The temp name is the current millisecond time followed by the bare name, with no
            // extension.
            tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + suffix);
        }
    }

    private HttpUriRequest createRequest() {
        HttpGet request = new HttpGet(url);
        logger.debug("getRequest() ----> mUrl:" + url);
        request.addHeader("Authorization", SSMSApplication.getMediaKey());
        // On a retry, continue from the bytes already written to the temp file
        if (retryCount > 0 && tempPath != null) {
            File _tempFile = new File(tempPath);
            request.addHeader("Range", "bytes=" + _tempFile.length() + "-");
        }
        return request;
    }

    @Override
    public void execute(HttpClient client) throws Throwable {
        HttpResponse response;
        response = client.execute(createRequest());
        prepareTempFile(response);
        HttpEntity entity = response.getEntity();
        int code = response.getStatusLine().getStatusCode();
        logger.debug("execute() ----> code:" + code);
        // Needs exactly status 200, a body, and a successful write; any other outcome throws a
        // bare Exception and keeps the temp file.
        if (code == 200 && entity != null
                && SDCardManager.writeStream(tempPath, entity.getContent(), true)) {
            logger.debug("execute() ----> temppath:" + tempPath);
            String encryptPath = SDCardManager.saveThumbnail(tempPath);

            // The thumbnail is recorded against the message's current local path, and the message
            // object itself is not changed.
            Message2.updateThumbnail(info.getLocalPath(), encryptPath);

            logger.debug("execute() ----> encryptPath:" + encryptPath);

            // The temp file is only removed after saveThumbnail has produced the stored copy.
            FileUtils.deleteFile(tempPath);
        } else {
            throw new Exception();
        }
    }
}
