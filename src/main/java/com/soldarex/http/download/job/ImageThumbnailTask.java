/*
 * Follows the same flow as ImageTask but fetches the small version of the image. The result is
 * stored through saveThumbnail and recorded with Message2.updateThumbnail, keyed by the message's
 * localPath, which stays unchanged. It logs the url, the temp path, the status code and the saved
 * path.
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class ImageThumbnailTask extends BaseTask{
    private static final Logger logger = new Logger("ResumeImageThumbnailJob", true);

    String tempPath;

    public ImageThumbnailTask(AudioMessage info) {
        super(info);
        // Appends to the url that the base constructor already encoded. For example, .../get?id=7
        // becomes .../get?id=7&type=small.
        this.url = url + "&type=small";
    }

    public static String parseFileName(String disposition) {
        // Takes the text from two characters past the first '=' up to, but not including, the last
        // character. For example, filename="t.png" gives t.png.
        return disposition.substring(disposition.indexOf("=") + 2, disposition.length() - 1);
    }

    private void prepareTempFile(HttpResponse response) {
        // The first response fixes the temp file, and retries keep appending to it. The
        // millisecond prefix keeps same-named downloads apart.
        if (this.tempPath == null) {
            String disposition = response.getFirstHeader("Content-Disposition").getValue();
            String fileName = new File(parseFileName(disposition)).getName();
            this.tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + fileName);
        }
        logger.debug("saveTempPath() ----> temppath:" + tempPath);
    }

    private HttpUriRequest createRequest() {
        HttpUriRequest request = new HttpGet(url);
        logger.debug("getReauest() ----> mUrl:" + url);
        request.addHeader("Authorization", SSMSApplication.getMediaKey());
        // On a retry with a partial temp file, asks for the bytes after those already saved. For
        // example, 1200 saved bytes give "bytes=1200-".
        if (retryCount > 0 && tempPath != null) {
            File f = new File(tempPath);
            request.addHeader("Range", "bytes=" + f.length() + "-");
        }
        return request;
    }

    @Override
    public void execute(HttpClient client){
        try {
            HttpResponse response = client.execute(createRequest());
            prepareTempFile(response);
            HttpEntity entity = response.getEntity();
            StatusLine status = response.getStatusLine();

            int code = status.getStatusCode();
            logger.debug("execute() ----> code:" + code);
            // Only status 200 with a body counts as success. Anything else throws and is reported
            // as failure.
            if (code == 200 && entity != null) {
                boolean ret = SDCardManager.writeStream(tempPath, entity.getContent(), true);
                if(ret){
                    String encryptPath = SDCardManager.saveThumbnail(tempPath);
                    logger.debug("execute() ----> encryptPath:" + encryptPath);
                    // The thumbnail path is recorded against the current localPath, and info
                    // itself is not modified.
                    Message2.updateThumbnail(info.getLocalPath(), encryptPath);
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
        // The cast to T is erased, so checked exceptions leave execute without being declared.
        throw (T) t;
    }

}
