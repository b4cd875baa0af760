/*
 * Fetches a group's share list on a worker thread and delivers it, parsed, to GroupFileManager's
 * listeners. It sends a GET to users/2/<userId>/groups/<groupId>/group_share over an https scheme
 * built from the trust store, with default port 2007 and the media key as Authorization. A 200
 * reply whose JSON status is "ok" is turned into GroupShare objects by parseShares and posted as
 * 300. Other codes, other statuses, or any exception, including a parse failure, post 301.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 拉取群共享
 */
class FetchTask implements Runnable {
    final GroupFileManager manager;
    private final String groupId;

    FetchTask(GroupFileManager manager, String groupId) {
        this.manager = manager;
        this.groupId = groupId;
    }

    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.instance.getTrustStore();
            // The account's user id fills the member-number slot of the path.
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
            HttpGet request = new HttpGet(serverUrl);
            request.addHeader("Authorization", SSMSApplication.getMediaKey());
            HttpResponse response = httpclient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            manager.logger.debug("code:" + code);
            // The JSONObject is built before the body is logged, so a body that is not JSON throws
            // before it is logged and goes to the catch.
            if (code == 200) {
                String responseBody = EntityUtils.toString(response.getEntity());
                JSONObject result = new JSONObject(responseBody);
                manager.logger.error("responsebody:" + responseBody);
                String status = result.getString("status");
                if (status.equals("ok")) {
                    manager.logger.error("ok");
                    // 300: 拉取成功, 301: 拉取失败
                    manager.notifyListeners(300, manager.parseShares(result));
                    return;
                }
            }
            manager.notifyListeners(301);
        } catch (Exception e) {
            e.printStackTrace();
            manager.notifyListeners(301);
        } finally {
            // Shuts the client down on every path, including after the early return.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
