/*
 * Fetches the list of enterprise groups over HTTPS and appends them to the static
 * EnterpriseContactData.groups. Each group gets an empty slot in contacts, which later
 * ContactLoadTask runs fill by index. The task runs on the owner's single-thread executor and
 * reports the outcome to listeners as message codes. The HTTP client is built per run with the
 * application trust store and shut down on every path.
 */
package com.renbevik.ssms.enterprise;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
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

class GroupLoadTask implements Runnable {
    final EnterpriseContactData owner;

    GroupLoadTask(EnterpriseContactData owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BasicHttpParams connectionParams = new BasicHttpParams();
        // Connecting and reading are each limited to 30 seconds, so a stalled server cannot block the task.
        HttpConnectionParams.setConnectionTimeout(connectionParams, 30000);
        HttpConnectionParams.setSoTimeout(connectionParams, 30000);
        KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
        DefaultHttpClient client = new DefaultHttpClient(connectionParams);
        try {
            SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore,
                    new DomainCertVerifier(trustStore));
            // Registers https on port 2004 for this client, so the https server URL is reached
            // through the trust-store socket factory.
            Scheme httpsScheme = new Scheme("https", socketFactory, 2004);
            client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
            // Turns off the Expect: 100-continue handshake for this client.
            HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

            // Built from the PIM server base, users/2/<user id>/contacts/enterprise and the media
            // key as a query parameter; the base is used as is, so it has to end with a slash.
            String loadGroupsUrl = new StringBuilder(String.valueOf(ServerUrls.getPimServerUrl())).append("users/2/")
                    .append(SMMSManager.instance.getAccountStore().getUserId()).append("/contacts/enterprise?key=")
                    .append(SSMSApplication.getMediaKey()).toString();
            // the key is left out of the log
            owner.logger.debug("load groups url:" + loadGroupsUrl.substring(0, loadGroupsUrl.lastIndexOf("?key=")));
            org.apache.http.HttpResponse response = client.execute(new HttpGet(loadGroupsUrl));
            HttpEntity entity = response.getEntity();
            StatusLine statusLine = response.getStatusLine();
            int code = statusLine.getStatusCode();
            owner.logger.debug("load enterprise contact group," + "code:" + code + ",reason:" + statusLine.getReasonPhrase());
            // On a bad status or a missing body, only the failure code is sent and groups is left
            // as it was.
            if ((code != 200) || (entity == null)) {
                // 61: loading the groups failed
                owner.notifyListeners(61);
                return;
            }
            String json = EntityUtils.toString(entity);
            owner.logger.debug("load groups entity:" + json);
            JSONArray jArray = new JSONArray(json);
            // Each element needs the fields name, id and count; a missing field throws and lands
            // in the catch, after any earlier groups have already been appended.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject group = jArray.getJSONObject(i);
                EnterpriseContactData.groups.add(new EnterpriseGroup(group.getString("name"), group.getString("id"), group.getInt("count")));
            }

            if (EnterpriseContactData.contacts == null) EnterpriseContactData.contacts = new ArrayList();
            // Loops over the whole groups list, not just the new entries. With two groups returned
            // into empty lists, groups ends with size 2 and contacts gets two empty lists at
            // indexes 0 and 1.
            for (int i = 0; i < EnterpriseContactData.groups.size(); i++) {
                EnterpriseContactData.contacts.add(new ArrayList());
            }
            // 60: groups loaded
            owner.notifyListeners(60);
        } catch (Exception ex) {
            // Any exception stops the push manager and reports the group-load failure code.
            SMMSManager.instance.getPushManager().stop();
            owner.notifyListeners(61);
            ex.printStackTrace();
        } finally {
            // Also runs after the early return, freeing the client's connections.
            client.getConnectionManager().shutdown();
        }
    }
}
