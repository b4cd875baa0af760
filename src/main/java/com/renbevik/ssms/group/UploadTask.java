/*
 * Posts a new group-share record for a local file on a worker thread and reports the outcome to
 * GroupFileManager's listeners. The JSON body carries who_upload, file_id, type, size and
 * file_name and goes to users/2/<userId>/groups/<groupId>/group_share. The https scheme is built
 * from the trust store with default port 2007, and the media key is sent as Authorization. A 200
 * reply whose status is "ok" posts 306 with the output of parseShares on the request object; other
 * outcomes and exceptions post 307.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.File;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 上传群共享
class UploadTask implements Runnable {
    final GroupFileManager manager;
    /**
     * filePath is read only to get the size and name that are sent; fileId and type are sent
     * exactly as given.
     */
    private final String groupId, fileId, type, filePath;

    UploadTask(GroupFileManager manager, String groupId, String fileId,
               String type, String filePath) {
        this.manager = manager;
        this.groupId = groupId;
        this.fileId = fileId;
        this.type = type;
        this.filePath = filePath;
    }

    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.instance.getTrustStore();
            String memberNumber = SMMSManager.instance.getAccountStore().getUserId();
            String serverUrl = ServerUrls.getPimServerUrl() + "users/2/" + memberNumber +
                    "/groups/" + groupId + "/group_share";
            SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(
                    SSMSApplication.getInstance(), trustStore,
                    new DomainCertVerifier(trustStore));
            Scheme sch = new Scheme("https", socketFactory, 2007);
            httpclient.getConnectionManager().getSchemeRegistry().register(sch);
            HttpProtocolParams.setUseExpectContinue(httpclient.getParams(),
                    false);
            HttpPost httpPost = new HttpPost(serverUrl);
            JSONObject requestObject = new JSONObject();
            // who_upload is the current user's id, the same value used in the URL.
            requestObject.put("who_upload", memberNumber);
            requestObject.put("file_id", fileId);
            requestObject.put("type", type);
            // File.length() returns 0 for a missing file, so size becomes "0" rather than an
            // error; a 1024-byte file gives "1024" as a string.
            requestObject.put("size", "" + new File(filePath).length());
            // getName keeps only the last path element, so "/sdcard/x/a.jpg" gives "a.jpg".
            requestObject.put("file_name", new File(filePath).getName());
            // setHeader replaces any Authorization header already present, whereas the other tasks
            // call addHeader.
            httpPost.setHeader("Authorization", SSMSApplication.getMediaKey());
            httpPost.setEntity(new StringEntity(requestObject.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();
            manager.logger.error("code:" + code);
            if (code == 200) {
                String responseBody = EntityUtils.toString(response
                        .getEntity());
                manager.logger.error("responseBody:" + responseBody);
                JSONObject result = new JSONObject(responseBody);
                String status = result.getString("status");
                if (status.equals("ok")) {
                    manager.logger.debug("ok");
                    // 306: 上传成功, 307: 上传失败
                    manager.notifyListeners(306, manager.parseShares(requestObject));
                    return;
                }
            }
            // Reached for non-200 codes and for replies whose status is not "ok".
            manager.notifyListeners(307);
        } catch (Exception e) {
            e.printStackTrace();
            manager.notifyListeners(307);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
