/*
 * Downloads one attachment with the media key as the Authorization header, writes the body to a
 * temporary file, encrypts it into the file directory, and points the stored attachment record and
 * the message at the encrypted copy. The constructor reads the download url, and for non-NOTE
 * messages the display file name, from the JSON message body. In execute, createRequest runs
 * first, then prepareTempFile, then the write. tempPath is kept on the job between attempts, so a
 * retry asks for the bytes after those already written.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeFileJob extends BaseTask {

    /**
     * Null until the first response arrives, then reused for the rest of the job so that
     * createRequest can size the existing file for the Range header.
     */
    String tempPath;
    /**
     * Set only for non-NOTE bodies whose "fileName" is present and not null; otherwise execute
     * passes an empty target path to encryptToFileDir.
     */
    String fileName;

    public ResumeFileJob(AudioMessage info) {
        super(info);
        // NOTE bodies only need a url, while other types set url only together with fileName, so a
        // body without "fileName" leaves url as the base constructor set it.
        if (info.getType() == MessageType.NOTE) {
            if (SmileyUtils.getJsonType(info.getBody()) == JsonType.JSON_TYPE_OBJECT) {
                JSONObject ob;
                try {
                    ob = new JSONObject(info.getBody());
                    url = FileUtils.resolveUrl(ob.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (SmileyUtils.getJsonType(info.getBody()) == JsonType.JSON_TYPE_OBJECT) {
                JSONObject ob;
                try {
                    ob = new JSONObject(info.getBody());
                    if (!ob.isNull("fileName")) {
                        fileName = ob.getString("fileName");
                        url = FileUtils.resolveUrl(ob.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void prepareTempFile(HttpResponse response) {
        Log.e("code:" + response.getStatusLine().getStatusCode());
        // Only the first response names the temp file: the current millisecond time followed by
        // the suffix made from "mxn".
        if (tempPath == null) {
            String suffix = FileUtils.makeSuffix("mxn");
            tempPath = SDCardManager.getTempPath(System.currentTimeMillis() + suffix);
        }
    }

    private HttpUriRequest createRequest() {
        HttpGet request = new HttpGet(url);
        Log.e("getRequest mUrl:" + url);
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
        Log.e("resume mxn file job execute code:" + code);
        prepareTempFile(response);
        HttpEntity entity = response.getEntity();
        // Needs exactly status 200, a body, and a successful write; any other outcome throws a
        // bare Exception and leaves the temp file on disk.
        if (code == 200 && entity != null
                && SDCardManager.writeStream(tempPath, entity.getContent(), true)) {

            String decryptedFilePath = "";

            // The target is fileDir, then encryptedPrefix, then the bare name of fileName with its
            // prefix stripped, passed through getUniquePath.
            if (!StringUtils.isEmpty(fileName)) {
                decryptedFilePath = SDCardManager.fileDir + File.separator
                        + SDCardManager.encryptedPrefix + SDCardManager.stripPrefix(SDCardManager.getFileName(fileName));
                decryptedFilePath = FileUtils.getUniquePath(decryptedFilePath);
            }

            String encryptPath = SDCardManager.encryptToFileDir(tempPath, decryptedFilePath);

            // The record is found by the message's url here, not by its local path.
            Message2.updateAttachment(info.getUrl(), encryptPath);

            info.setLocalPath(encryptPath);
            // The plain temp file is removed only after the encrypted copy exists and both the
            // record and the message point at it.
            FileUtils.deleteFile(tempPath);
        } else {
            throw new Exception();
        }
    }
}
