/*
 * Asks the contact server which of the user's contacts are available and hands the returned
 * numbers to ContactManager.deleteContacts, which updates them in the local table and queues a
 * reload. It sends one HTTPS GET with ten-second connect and read timeouts. Only a 200 response
 * whose JSON status is ok changes anything; other codes and all exceptions are just logged or
 * printed, and no handler is notified.
 */
package com.renbevik.ssms.contacts;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class QueryContactsAvailabilityTask
  implements Runnable
{
  final ContactManager owner;

  QueryContactsAvailabilityTask(ContactManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    BasicHttpParams params = new BasicHttpParams();

    HttpConnectionParams.setConnectionTimeout(params, 10000);
    HttpConnectionParams.setSoTimeout(params, 10000);
    KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
    DefaultHttpClient client = new DefaultHttpClient(params);
    try {
      SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
      // Port 2004 becomes the default for https URLs that give no port of their own.
      Scheme scheme = new Scheme("https", sf, 2004);
      client.getConnectionManager().getSchemeRegistry().register(scheme);
      HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

      // The path is fixed to users/2/<userId>/contacts/availability under
      // ServerUrls.getPimServerUrl(); the media key goes into the query string and is left out of
      // the debug log below.
      String path = ServerUrls.getPimServerUrl() + "users/" + 2 + "/" + SMMSManager.instance.getAccountStore().getUserId() + "/contacts/availability";
      String url = path + "?key=" + SSMSApplication.getMediaKey();
      HttpGet request = new HttpGet(url);
      this.owner.log.debug("query contacts availability url:" + path);
      HttpResponse response = client.execute(request);
      HttpEntity entity = response.getEntity();
      int code = response.getStatusLine().getStatusCode();
      this.owner.log.debug("query contacts availability code:" + code);
      if ((code == 200) && (entity != null)) {
        JSONObject returnJson = new JSONObject(EntityUtils.toString(entity));
        this.owner.log.debug("query contacts availability status:" + returnJson.optString("status"));
        if (returnJson.getString("status").equals("ok")) {
          JSONArray contacts = returnJson.getJSONArray("result");
          this.owner.deleteContacts(contacts);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on every path, because the client is built before the try block.
      client.getConnectionManager().shutdown();
    }
  }
}
