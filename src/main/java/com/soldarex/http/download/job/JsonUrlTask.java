/*
 * Downloads a file whose real URL is stored inside a JSON message body, then encrypts it into the
 * file directory. For NOTE the constructor reads "url"; for other types it reads both "fileName"
 * and "url" when fileName is present. If parsing fails, the url built by the base constructor from
 * the body stays. The download reuses the temp-file and Range resume scheme. On a 200 the temp
 * file is encrypted to a target path derived from fileName, the message attachment is updated, and
 * the temp file is deleted.
 */
package com.soldarex.http.download.job;

import com.soldarex.changliao.utils.Log;
import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.JsonType;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUrlTask extends BaseTask {

    String tempPath;
    String fileName;

    public JsonUrlTask(AudioMessage info) {
        super(info);
        if (info.getType() == MessageType.NOTE) {
            // A NOTE body is parsed only when SmileyUtils classifies it as a JSON object.
            // Otherwise the base url stays.
            JsonType type = SmileyUtils.getJsonType(info.getBody());

            if (type == JsonType.JSON_TYPE_OBJECT) {
                try {
                    JSONObject jsonObject = new JSONObject(info.getBody());
                    url = FileUtils.encodeUrl(jsonObject.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                JSONObject attachJsonObj = new JSONObject(info.getBody());
                // isNull is true for a missing key or a JSON null. In either case fileName stays
                // null and the base url is kept.
                if (!(attachJsonObj.isNull("fileName"))) {
                    this.fileName = attachJsonObj.getString("fileName");
                    this.url = FileUtils.encodeUrl(attachJsonObj.getString("url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private String parseFileName(String disposition) {
        // Takes the text from two characters past the first '=' up to, but not including, the last
        // character. For example, filename="r.pdf" gives r.pdf.
        return disposition.substring(disposition.indexOf("=") + 2, disposition.length() - 1);//这样即可获文件名
    }

    private void prepareTempFile(HttpResponse response) {
        // Logs the status and the raw header through Log.e before the temp name is chosen. The
        // temp name is fixed on the first response so retries append to the same file.
        Log.e("code:" + response.getStatusLine().getStatusCode());
        if (this.tempPath == null) {
            String disposition = response.getFirstHeader("Content-Disposition").getValue();
            Log.e("disposition" + disposition);
            String fileName = new File(parseFileName(disposition)).getName();
            this.tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + fileName);
        }
    }

    private HttpUriRequest createRequest() {
        HttpUriRequest request = new HttpGet(url);
        Log.e("getRequest mUrl:" + url);
        request.addHeader("Authorization", SSMSApplication.getMediaKey());
        // On a retry, resumes from the temp file's current length, e.g. "bytes=8192-" after 8192
        // bytes.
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

            if (code == 200 && entity != null) {
                boolean ret = SDCardManager.writeStream(tempPath, entity.getContent(), true);
                if(ret){
                    String filePath = "";
                    // The target is fileDir plus encryptedPrefix followed by the stripPrefix
                    // result of fileName's base name, made unique against existing files. Without
                    // a fileName, filePath stays "" and encryptToFileDir chooses the destination.
                    if (!StringUtils.isEmpty(fileName)) {
                        String realDirName = SDCardManager.encryptedPrefix + SDCardManager.stripPrefix(SDCardManager.getFileName(fileName));
                        filePath = SDCardManager.fileDir + File.separator + realDirName;
                        filePath = FileUtils.makeUnique(filePath);
                    }
                    String encrptyPath = SDCardManager.encryptToFileDir(tempPath, filePath);
                    // The message is found by its old localPath, so the record is updated before
                    // info takes the encrypted path.
                    Message2.updateAttachmentForOwner(info.getLocalPath(), encrptyPath);
                    info.setLocalPath(encrptyPath);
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
        // The cast to T is erased, so the exception escapes execute without being declared or
        // wrapped.
        throw (T) t;
    }

}
