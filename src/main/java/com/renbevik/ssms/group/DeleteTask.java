/*
 * Runs on its own thread to delete one group share on the server and reports the outcome to
 * GroupFileManager's listeners. It builds an HTTP client whose https scheme uses a socket factory
 * made from the application's trust store. It then sends a DELETE with the media key as
 * Authorization. The deletion counts as done only when the code is 200 and the JSON body's status
 * field equals "ok": that posts 304 with the share, and every other path, exceptions included,
 * posts 305.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 删除群共享
class DeleteTask implements Runnable {

    /**
     * Shared manager whose logger and listener list receive everything this task reports.
     */
    final GroupFileManager manager;
    private final String groupId;
    private final GroupShare share;

    DeleteTask(GroupFileManager manager, String groupId, GroupShare share) {
        this.manager = manager;
        this.groupId = groupId;
        this.share = share;
    }

    public void run() {
        // Starts as null outside the try so the finally block can tell whether a client was ever
        // created before a failure.
        DefaultHttpClient httpclient = null;
        try {
            KeyStore trustStore = SSMSApplication.instance.getTrustStore();
            httpclient = new DefaultHttpClient();
            SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(
                    SSMSApplication.getInstance(), trustStore,
                    new DomainCertVerifier(trustStore));
            // Port 2007 is the default used for https URLs that give no port of their own.
            Scheme sch = new Scheme("https", socketFactory, 2007);
            httpclient.getConnectionManager().getSchemeRegistry().register(sch);
            // Turns off Expect: 100-continue so the request goes out without waiting for an
            // interim reply.
            HttpProtocolParams.setUseExpectContinue(httpclient.getParams(),
                    false);
            // For user 42, group g1 and share id 7 the path ends in
            // users/2/42/groups/g1/group_share/7.
            HttpDelete httpDelete = new HttpDelete(ServerUrls.getPimServerUrl()
                    + "users/2/"
                    + SMMSManager.instance.getAccountStore().getUserId()
                    + "/groups/" + groupId + "/group_share/" + share.id);
            manager.logger.error("delete url:" + httpDelete.getURI().toString());
            httpDelete.addHeader("Authorization", SSMSApplication.getMediaKey());
            HttpResponse response = httpclient.execute(httpDelete);
            int code = response.getStatusLine().getStatusCode();
            manager.logger.error("code:" + code);
            // A non-200 code, or a 200 whose status is not "ok", falls through to the 305 notice;
            // getString throws when status is missing, which lands in the catch and also gives
            // 305.
            if (code == 200) {
                String responseBody = EntityUtils.toString(response
                        .getEntity());
                manager.logger.error("responseBody:" + responseBody);
                JSONObject result = new JSONObject(responseBody);
                String status = result.getString("status");
                if (status.equals("ok")) {
                    // 304: 删除成功, 305: 删除失败
                    manager.notifyListeners(304, share);
                    // Returning here skips the failure notice, so each run sends listeners exactly
                    // one result code.
                    return;
                }
            }
            manager.notifyListeners(305);
        } catch (Exception e) {
            e.printStackTrace();
            manager.notifyListeners(305);
        } finally {
            // Releases the connection manager whether the request succeeded, failed or threw.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
