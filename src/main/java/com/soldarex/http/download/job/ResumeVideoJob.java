/*
 * Downloads a video with the media key as the Authorization header, writes it to a temporary file,
 * encrypts it into the video directory, and moves the message and its stored record to the
 * encrypted path. A thumbnail is then made from the plain temp file and saved only in encrypted
 * form. The temp file is named from the first response's Content-Disposition header and kept
 * between attempts, so a retry asks only for the missing bytes.
 */
package com.soldarex.http.download.job;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class ResumeVideoJob extends BaseTask {

    String tempPath;

    public ResumeVideoJob(AudioMessage info) {
        super(info);
    }

    /**
     * For a header value such as attachment; filename="clip.mp4", i1 is the index of "=", so the
     * substring from i1 + 2 skips "=" and the opening quote, and dropping the last character
     * removes the closing quote, which gives clip.mp4. Without any "=", i1 is -1 and the substring
     * starts at index 1.
     */
    public static String parseFileName(String s) {

        // Takes the quoted file name after "=" in a Content-Disposition value
        int i1 = s.indexOf("=");
        String n = s.substring(i1 + 2, s.length() - 1);
        return n;
    }

    private void prepareTempFile(HttpResponse response) {
        if (tempPath == null) {
            // The response must carry Content-Disposition, because the header is used directly,
            // and getName keeps only the last path segment of the parsed name.
            String suffix = parseFileName(response.getFirstHeader("Content-Disposition").getValue());
            suffix = new File(suffix).getName();
            tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + suffix);
        }
    }

    private HttpUriRequest createRequest() {
        HttpGet request = new HttpGet(url);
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
        int code = response.getStatusLine().getStatusCode();
        Log.e("resume video job execute code:" + code);
        prepareTempFile(response);
        HttpEntity entity = response.getEntity();

        // Needs exactly status 200, a body, and a successful write; anything else throws a bare
        // Exception.
        if (code == 200 && entity != null
                && SDCardManager.writeStream(tempPath, entity.getContent(), true)) {
            String encryptPath = SDCardManager.encryptToVideoDir(tempPath);
            // The record is looked up by the message's old local path, so this must run before
            // setLocalPath replaces that path.
            Message2.updateAttachmentForOwner(info.getLocalPath(), encryptPath);

            info.setLocalPath(encryptPath);

            // The thumbnail is made from the unencrypted temp file, so this has to come before the
            // temp file is deleted below.
            String thumbnailPath = SDCardManager.createVideoThumbnail(tempPath);
            if (!StringUtils.isEmpty(thumbnailPath)) {
                // Only the encrypted thumbnail is kept; the plain one is deleted right after
                // encryption.
                SDCardManager.encryptFile(thumbnailPath,
                        SDCardManager.getEncryptedPath(thumbnailPath));
                FileUtils.deleteFile(thumbnailPath);
            }
            FileUtils.deleteFile(tempPath);
        } else {
            throw new Exception();
        }
    }
}
