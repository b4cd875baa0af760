/*
 * Fetches the contacts of one enterprise group over HTTPS and stores them in the static
 * EnterpriseContactData.contacts slot for that group. It runs on the owner's single-thread
 * executor, after a GroupLoadTask queued earlier has filled groups and created one empty list per
 * group. It needs that order because the URL and the stored group name are read from groups by
 * index, and the result replaces an existing slot. Success and failure reach the owner's listeners
 * as message codes, and the HTTP client is shut down on every path.
 */
package com.renbevik.ssms.enterprise;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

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

class ContactLoadTask implements Runnable {
    final EnterpriseContactData owner;

    /**
     * Index into both EnterpriseContactData.groups and contacts; it must be inside both lists, or
     * the lookup throws and the task reports failure.
     */
    private final int groupIndex;

    ContactLoadTask(EnterpriseContactData owner, int groupIndex) {
        this.owner = owner;
        this.groupIndex = groupIndex;
    }

    @Override
    public void run() {
        BasicHttpParams connectionParams = new BasicHttpParams();
        // Connecting and reading are each limited to 30 seconds, so a stalled server cannot block the task.
        HttpConnectionParams.setConnectionTimeout(connectionParams, 30000);
        HttpConnectionParams.setSoTimeout(connectionParams, 30000);
        // The application trust store is passed both to the socket factory and to
        // DomainCertVerifier when the HTTPS scheme is built.
        KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
        DefaultHttpClient client = new DefaultHttpClient(connectionParams);
        try {
            SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore,
                    new DomainCertVerifier(trustStore));
            // Registers https on port 2004 for this client only, so https server URLs connect
            // through this trust-store socket factory.
            Scheme httpsScheme = new Scheme("https", socketFactory, 2004);
            client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
            // Turns off the Expect: 100-continue handshake for this client.
            HttpProtocolParams.setUseExpectContinue(client.getParams(), false);
            // The URL is the PIM server base, then users/2/<user id>/contacts/enterprise/<group
            // number>, then the media key as a query parameter. For example, group number 7 of
            // user 42 gives ...users/2/42/contacts/enterprise/7?key=... The base is used as is, so
            // it has to end with a slash.
            String url = new StringBuilder(String.valueOf(ServerUrls.getPimServerUrl())).append("users/2/")
                    .append(SMMSManager.instance.getAccountStore().getUserId()).append("/contacts/enterprise/")
                    .append(EnterpriseContactData.groups.get(groupIndex).getNumber()).append("?key=")
                    .append(SSMSApplication.getMediaKey()).toString();
            HttpGet httpGet = new HttpGet(url);
            // the key is left out of the log
            owner.logger.debug("load contact url:" + url.substring(0, url.lastIndexOf("?key=")));
            org.apache.http.HttpResponse response = client.execute(httpGet);

            HttpEntity entity = response.getEntity();
            StatusLine statusLine = response.getStatusLine();
            int code = statusLine.getStatusCode();
            owner.logger.debug("load enterprise contact child," + "code:" + code + ",reason:" + statusLine.getReasonPhrase());
            // A non-200 status or a missing body ends the task here; the finally block still shuts
            // the client down.
            if ((code != 200) || (entity == null)) {
                // 63: loading the contacts failed
                owner.notifyListeners(63);
                return;
            }

            JSONArray jArray = new JSONArray(EntityUtils.toString(entity));
            owner.logger.debug("load enterprise contact child,entity:" + jArray.toString());

            if (EnterpriseContactData.contacts == null) EnterpriseContactData.contacts = new ArrayList();
            List enterpriseContacts = new ArrayList();
            // Each array element must have the string fields name, number and portrait; a missing
            // one throws JSONException, which is handled as a failure below. Every contact is
            // built as a member, with an empty sort key and the current group's name.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject contact = jArray.getJSONObject(i);
                String name = contact.getString("name");
                String number = contact.getString("number");
                String protrait = contact.getString("portrait");
                enterpriseContacts.add(new EnterpriseContact(name, number, "", true, EnterpriseContactData.groups
                        .get(groupIndex).getName(), protrait));
            }
            // Replaces the whole list for this group instead of appending, so loading the same
            // group again does not duplicate contacts; the slot must already exist.
            EnterpriseContactData.contacts.set(groupIndex, enterpriseContacts);
            // The group is flagged with setChecked(true) only after its list has been stored.
            if (groupIndex > -1) EnterpriseContactData.groups.get(groupIndex).setChecked(true);
            // 62: contacts loaded
            owner.notifyListeners(62);
        } catch (Exception ex) {
            // Any exception (network, socket factory, JSON parsing or an index outside the lists)
            // stops the push manager and reports the same failure code as a bad status.
            SMMSManager.instance.getPushManager().stop();
            owner.notifyListeners(63);
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early return, and releases the client's
            // connections.
            client.getConnectionManager().shutdown();
        }
    }
}
