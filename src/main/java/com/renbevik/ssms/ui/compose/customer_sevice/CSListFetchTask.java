/*
 * Posts one authenticated HTTPS request to the customer-service endpoint of the current account
 * and logs the reply. Each run builds a fresh DefaultHttpClient. That client uses an https scheme
 * whose socket factory is built from the application's trust store, and the finally block always
 * shuts its connection manager down. A 200 reply is parsed as JSON and its status field is
 * compared with "ok" and "failed". The status code and reason are logged for every reply. Protocol
 * and I/O failures also ask the push manager to reconnect.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class CSListFetchTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    CSListFetchTask(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // The same key store is passed both to the socket factory and to the certificate
            // verifier.
            SocketFactory sslFactory = SocketFactoryUtil.createSocketFactory(
                    SSMSApplication.getInstance(), keyStore,
                    new DomainCertVerifier(keyStore));
            // Registering under "https" replaces the default https scheme for this client only, so
            // an https URL without an explicit port connects through sslFactory on 2007.
            Scheme sch = new Scheme("https", sslFactory, 2007);
            SchemeRegistry sr = httpClient.getConnectionManager()
                    .getSchemeRegistry();
            sr.register(sch);
            // Turns off Expect: 100-continue, so the POST body is sent at once instead of waiting
            // for an interim server reply.
            HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
                    false);
            // No separator is added between the parts, so the service server base must end with
            // "/" for the account name to form its own path segment.
            String url = ServerUrls.getServiceServerUrl()
                    + SMMSManager.instance.getAccountStore().getAccountName()
                    + "/customerService";
            HttpPost httpPost = new HttpPost(url);
            activity.logger.info("getCSList url:" + httpPost.getURI().toString());
            // The media key is sent as the whole Authorization header value.
            httpPost.addHeader("Authorization",
                    SSMSApplication.getMediaKey());
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                String respone = EntityUtils.toString(entity);
                activity.logger.info("getCSList respone entity:" + respone);
                JSONObject jsonObj = new JSONObject(respone);
                // A missing status key makes get throw JSONException, which the generic catch
                // below prints.
                if (jsonObj.get("status").equals("ok")) {

                } else if (jsonObj.get("status").equals("failed")) {

                }
            }
            // Runs for non-200 replies too, so every completed request logs its code and reason
            // phrase.
            activity.logger.info("getCSList code:" + statusCode + ",reason:"
                    + response.getStatusLine().getReasonPhrase());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Network-level failures trigger a push reconnect; other exceptions, such as malformed
            // JSON, are only printed.
            SMMSManager.instance.getPushManager().reconnect();
        } catch (IOException e) {
            e.printStackTrace();
            SMMSManager.instance.getPushManager().reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the connections of this per-run client, which is not used again after run
            // returns.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
