/*
 * Downloads a full image with resume support. Each request carries the media key, and on a retry
 * with an existing temp file it also carries a Range header starting at that file's length. The
 * body is written to a temp file named from Content-Disposition. On success the file is copied to
 * image storage, the message's attachment is moved from the old localPath to the new one, and the
 * temp file is deleted.
 */
package com.soldarex.http.download.job;

import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class ImageTask extends BaseTask {

    String tempPath;

    public ImageTask(AudioMessage info) {
        super(info);
    }

    public static String parseFileName(String disposition) {
        // Takes the text from two characters past the first '=' up to, but not including, the last
        // character. For example, attachment; filename="a.jpg" gives a.jpg.
        return disposition.substring(disposition.indexOf("=") + 2, disposition.length() - 1);
    }

    private void prepareTempFile(HttpResponse response) {
        // tempPath is fixed on the first response and reused on retries, so partial data collects
        // in one file. getName strips directory parts, and the millisecond prefix keeps same-named
        // downloads apart.
        if (this.tempPath == null) {
            String disposition = response.getFirstHeader("Content-Disposition").getValue();
            String fileName = new File(parseFileName(disposition)).getName();
            this.tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + fileName);
        }
    }

    private HttpUriRequest createRequest() {
        HttpUriRequest req = new HttpGet(url);
        req.addHeader("Authorization", SSMSApplication.getMediaKey());
        if (retryCount > 0 && tempPath != null) {
            File f = new File(tempPath);
            // For example, with 4096 bytes already saved the header is "bytes=4096-".
            req.addHeader("Range", "bytes=" + f.length() + "-");
        }
        return req;
    }

    @Override
    public void execute(HttpClient client){
        try {
            HttpResponse response = client.execute(createRequest());
            prepareTempFile(response);
            HttpEntity entity = response.getEntity();
            StatusLine status = response.getStatusLine();

            int code = status.getStatusCode();
            // Only status 200 with a body counts as success. Any other status, including 206,
            // throws.
            if (code == 200 && entity != null) {
                boolean ret = SDCardManager.writeStream(tempPath, entity.getContent(), true);
                if(ret){
                    String imgSavePath = SDCardManager.copyImage(tempPath);
                    // The message record is looked up by the old localPath, so it must be updated
                    // before info's localPath is replaced.
                    Message2.updateAttachmentForOwner(info.getLocalPath(), imgSavePath);
                    info.setLocalPath(imgSavePath);
                    FileUtils.deleteFile(tempPath);
                }else{
                    throw new Exception();
                }
            }else{
                throw new Exception();
            }

        } catch (Exception e) {
            throw sneakyThrow(e);
        }

    }

    // 不声明受检异常地抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
