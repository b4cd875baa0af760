/*
 * Uploads a batch of chat messages as one text post. run walks the list in order: it adds each
 * text message's JSON directly, and for any other type it first uploads the file and replaces the
 * message body with the returned file id. Each file upload is two PUTs on a shared HttpClient: the
 * first asks the server for an upload Location, and the second sends the file body there. Once
 * every item is in uploadedItems, uploadText posts the whole JSON array with the constructor's
 * request params, closes the statistic and reports to the optional callback. The first failed file
 * upload ends the run without the text post.
 */
package com.soldarex.http.cloudupload;

import android.text.TextUtils;
import android.util.Log;

import com.soldarex.http.upload.ContentUploadParams;
import com.soldarex.http.CountingFileEntity;
import com.soldarex.http.MimeUtils;
import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.statistics.StatisticUtils;
import com.soldarex.timer.Logger;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.storage.SDCardManager;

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
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBatchUploader implements Runnable
{
    /**
     * Holds the JSON of each message in input order, with file ids already substituted. It is
     * created once in the constructor and never cleared, so a second run appends to the same
     * array.
     */
    private JSONArray uploadedItems;
    /**
     * run casts this raw list to ArrayList<ChatMessage>, so it must hold only ChatMessage elements
     * or the loop throws ClassCastException.
     */
    private ArrayList uploadItems;
    /**
     * Supplies the extra form params and the statistic id for the final text post; file uploads
     * build their own params instead.
     */
    private ContentUploadParams request;
    private ExecutorService executor;
    private HttpClient httpClient;
    /**
     * The application's trust store, used to build the https socket factory and its
     * DomainCertVerifier.
     */
    private KeyStore keyStore;
    /**
     * Optional; every use is null-checked, so without a callback the outcomes show only in logs
     * and statistics.
     */
    private UploadCallback callback;
    private Logger logger = new Logger("CloudUploadThread", true);

    /**
     * Only stores state; the executor and HTTP client are built when run starts.
     */
    public MessageBatchUploader(ArrayList uploadItems, ContentUploadParams request)
    {
        this.uploadItems = uploadItems;
        this.uploadedItems = new JSONArray();
        this.keyStore = SSMSApplication.instance.getTrustStore();
        this.request = request;
    }

    /**
     * Uploads the file of a message and returns its file id, or "-1" on failure.
     */
    private String uploadFile(ChatMessage message)
    {
        try
        {
            // The file entry is the path returned by SDCardManager.encryptIfExists for the message
            // body, while the original body path is sent as the originFile param.
            HashMap<String, String> files = new HashMap<String, String>();
            files.put("file", SDCardManager.encryptIfExists(message.body));

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", message.typeName());
            params.put("key", SSMSApplication.getMediaKey());
            params.put("contact", message.from);
            params.put("originFile", message.body);

            // This local request shadows the field of the same name, so both requests below use
            // the per-message params and file.
            ContentUploadParams request = new ContentUploadParams(files, params);

            HttpUriRequest req = buildLocationRequest(request);
            HttpResponse resp = httpClient.execute(req);
            int code = resp.getStatusLine().getStatusCode();
            logger.error("repn:" + resp.toString());
            logger.error("uploadFirst code:" + code);
            // The location reply's body is consumed so the client's connection is released before
            // the second request runs on it.
            if (resp.getEntity() != null) resp.getEntity().consumeContent();
            // Without a Location header getLastHeader returns null, and the resulting exception
            // lands in the catch block, which reports to the callback and returns "-1".
            String uploadUrl = resp.getLastHeader("Location").getValue();
            logger.error("uploadFirst location url" + uploadUrl);
            // Going on needs both a 200 code and a non-empty Location; otherwise the callback gets
            // a location error.
            if (code == 200 && !TextUtils.isEmpty(uploadUrl))
            {
                req = buildUploadRequest(request, uploadUrl);
                HttpResponse uploadResp = httpClient.execute(req);
                code = uploadResp.getStatusLine().getStatusCode();
                logger.error("upload first code:" + code + ",uploadUrl:" + uploadUrl);
                HttpEntity resEntity = uploadResp.getEntity();
                // A non-200 reply here is reported to the callback before "-1" is returned.
                if (code == 200 && resEntity != null)
                {
                    // Expects a JSON body with status "ok" and a "file-id"; a missing status key
                    // throws and is handled by the catch block.
                    JSONObject entity = new JSONObject(EntityUtils.toString(uploadResp.getEntity()));
                    logger.error("upload first entity:" + entity.toString() + ",uploadUrl:" + uploadUrl);
                    String status = entity.getString("status");
                    if (status.equals("ok"))
                    {
                        // isNull is true both when the key is absent and when it holds JSON null,
                        // and either case counts as failure.
                        if (entity.isNull("file-id"))
                        {
                            if (callback != null) callback.onError(0, "upload file entity file_id is null");
                        } else
                        {
                            return entity.getString("file-id");
                        }
                    } else
                    {
                        if (callback != null) callback.onError(0, "upload file entity is null");
                    }
                } else
                {
                    if (callback != null) callback.onError(code, "upload file failure, code:" + code);
                }
            } else
            {
                if (callback != null)
                {
                    callback.onError(0, "get loaction failure...");
                }
            }
        } catch (Exception e)
        {
            // Any exception, from the network or from JSON parsing, refreshes the push manager's
            // network info and is reported with code 0.
            e.printStackTrace();
            SMMSManager.instance.getPushManager().updateNetInfo();
            logger.error(e.getMessage());
            Log.e("upload", e.getMessage(), e);
            if (callback != null) callback.onError(0, "upload file entity is null");
        }
        // Every path that does not return a file id falls through here, so "-1" is the single
        // failure marker that run checks.
        return "-1";
    }

    /**
     * Builds the first PUT. It carries the per-message params as a UTF-8 form body and announces
     * the file's MIME type with an upload length of "0"; its reply should hold the upload
     * Location.
     */
    private HttpUriRequest buildLocationRequest(ContentUploadParams request) throws UnsupportedEncodingException
    {
        HashMap<String, String> parms = request.getParams();
        HttpPut put = new HttpPut(request.getUrl());
        put.setHeader("Authorization", SSMSApplication.getMediaKey());
        put.addHeader("X-Upload-Content-Type", MimeUtils.getMimeType(request.getFile()));
        put.addHeader("X-Upload-Content-Length", "0");
        put.setHeader("Content-Type", "application/x-www-form-urlencoded");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : parms.entrySet())
        {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
        put.setEntity(formEntity);
        return put;
    }

    /**
     * Builds the second PUT, which sends the file itself to the Location from the first reply;
     * CountingFileEntity gets the file's MIME type, and its range is set from the file length and
     * 0.
     */
    private HttpUriRequest buildUploadRequest(ContentUploadParams request, String uploadUrl)
    {
        HttpPut put = new HttpPut(uploadUrl);
        put.setHeader("Authorization", SSMSApplication.getMediaKey());

        String filePath = request.getFile();
        String fileMimeType = MimeUtils.getMimeType(filePath);
        File file = new File(filePath);
        CountingFileEntity entity = new CountingFileEntity(file, fileMimeType, null, false);
        entity.setRange(file.length(), 0L);
        put.setEntity(entity);
        return put;
    }

    /**
     * Recreates the executor if it is absent or shut down, then makes sure the HTTP client exists
     * before run issues any request.
     */
    private void ensureExecutor()
    {
        if (executor == null || executor.isShutdown())
        {
            executor = Executors.newSingleThreadExecutor();
        }
        initHttpClient();
    }

    /**
     * Builds the client once. It is assigned before the socket factory setup, so if that setup
     * throws, the client keeps its default schemes and later calls do not rebuild it.
     */
    private void initHttpClient()
    {
        if (httpClient == null)
        {
            httpClient = new DefaultHttpClient();
            try
            {
                SocketFactory factory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore,
                                new DomainCertVerifier(keyStore));
                Scheme sch = new Scheme("https", factory, 443);
                // Both schemes share the name "https" and the registry keeps one scheme per name,
                // so the port-443 scheme registered last is the one https URLs resolve to; both
                // use the same factory.
                Scheme sch2 = new Scheme("https", factory, 2006);
                httpClient.getConnectionManager().getSchemeRegistry().register(sch2);
                httpClient.getConnectionManager().getSchemeRegistry().register(sch);
                // Turns off Expect: 100-continue, so request bodies are sent without first waiting
                // for an interim 100 reply.
                HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the batch: the constructor's request params plus key and content, where content is the
     * JSON array built by run. Every outcome also closes the statistic for request.getId(): "none"
     * on success, "timeout" for 408, and "ioe" otherwise.
     */
    private void uploadText()
    {
        try
        {
            HttpPost post = new HttpPost(ApiUrls.getTextUrl());
            post.addHeader("Authorization", SSMSApplication.getMediaKey());
            List<NameValuePair> parms = new ArrayList<NameValuePair>();
            HashMap<String, String> requestParams = request.getParams();
            for (Map.Entry<String, String> entry : requestParams.entrySet())
            {
                parms.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            parms.add(new BasicNameValuePair("key", SSMSApplication.getMediaKey()));
            // For two messages this is an array string like [{...},{...}], in the order of
            // uploadItems.
            parms.add(new BasicNameValuePair("content", uploadedItems.toString()));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parms, "UTF-8");
            post.setEntity(formEntity);
            HttpResponse response = httpClient.execute(post);
            HttpEntity resEntity = response.getEntity();

            StatusLine statusLine = response.getStatusLine();
            int reponseCode = statusLine.getStatusCode();
            String msg = statusLine.getReasonPhrase();
            logger.error("code:" + reponseCode + ",reason:" + msg);
            // A 200 reply still fails unless its JSON status is "ok"; in that case the callback
            // gets code 200 with the body text.
            if (reponseCode == 200 && resEntity != null)
            {
                String entity = EntityUtils.toString(response.getEntity());
                logger.error("result:" + entity);
                JSONObject status = new JSONObject(entity);
                if (status.getString("status").equals("ok"))
                {
                    StatisticUtils.completeStatistic(request.getId(), true, "none");
                    logger.error("upload text entity:" + entity);
                    // onSuccess receives the raw response body string.
                    if (callback != null) callback.onSuccess(entity);
                } else
                {
                    StatisticUtils.completeStatistic(request.getId(), false, "ioe");
                    if (callback != null) callback.onError(reponseCode, "response entity is not ok, entity:" + entity);
                }
            } else if (reponseCode == 408)
            {
                StatisticUtils.completeStatistic(request.getId(), false, "timeout");
                if (callback != null) callback.onError(reponseCode, "upload timeout");
            } else
            {
                StatisticUtils.completeStatistic(request.getId(), false, "ioe");
                if (callback != null) callback.onError(reponseCode, msg);
            }
        } catch (Exception e)
        {
            // Exceptions, including a reply body that is not JSON or lacks a status, are reported
            // with code 0 and the exception text.
            SMMSManager.instance.getPushManager().updateNetInfo();
            e.printStackTrace();
            if (callback != null) callback.onError(0, e.toString());
            StatisticUtils.completeStatistic(request.getId(), false, "ioe");
        }
    }

    /**
     * Set this before run; a callback set afterwards misses any results already reported.
     */
    public void setCallback(UploadCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Client setup comes first because uploadFile and uploadText both execute on httpClient.
        ensureExecutor();
        // Example: for [text, image, text] with a successful image upload, uploadedItems ends with
        // three objects in that order, and the image's body is now its file id. If the image
        // upload fails, the loop stops there and nothing is posted.
        for (ChatMessage item : (ArrayList<ChatMessage>) uploadItems)
        {
            if (item.type == MessageType.TEXT.ordinal())
            {
                uploadedItems.put(item.toJson());
            } else
            {
                // replace the local file path with the uploaded file id
                String ret = uploadFile(item);
                if (ret.equals("-1"))
                {
                    // Returning here skips uploadText, so no statistic is completed and only the
                    // error from uploadFile reaches the callback.
                    return;
                } else
                {
                    item.body = ret;
                    uploadedItems.put(item.toJson());
                }
            }
        }
        uploadText();
    }
}
