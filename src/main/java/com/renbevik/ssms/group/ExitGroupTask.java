/*
 * Leaves a group on the server and then removes it locally. run() sends an HTTPS PUT with a JSON
 * body whose "command" is "quit" and, only on an "ok" reply, deletes the stored group, calls
 * Message2.resendFailed for it, removes its conversation and reloads groups. Listeners get 82 on
 * success, 84 on HTTP 408 and 83 for any other status, a non-"ok" reply or an exception.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class ExitGroupTask implements Runnable {
    private final String groupId;
    final GroupManager groupManager;

    ExitGroupTask(GroupManager groupManager, String groupId) {
        this.groupManager = groupManager;
        this.groupId = groupId;
    }

    @Override // java.lang.Runnable
    public void run() {
        DefaultHttpClient httpCli = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            SocketFactory socketFact = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
            // The trust-store based socket factory is registered as "https" with 2004 as the port
            // used when a URL names none.
            Scheme scheme = new Scheme("https", socketFact, 2004);
            SchemeRegistry registry = httpCli.getConnectionManager().getSchemeRegistry();
            registry.register(scheme);
            // Expect-continue is off, so the small JSON body is sent with the headers in one go.
            HttpProtocolParams.setUseExpectContinue(httpCli.getParams(), false);
            // The same group URL as DeleteGroupTask; a PUT carrying the "quit" command, instead of
            // a DELETE, selects this operation.
            String url = String.valueOf(ServerUrls.getPimServerUrl()) + "users/2/" + SMMSManager.instance.getAccountStore().getUserId() + "/groups/" + this.groupId;
            this.groupManager.logger.e("exitGroup url:" + url);
            HttpPut method = new HttpPut(url);
            method.setHeader("Authorization", SSMSApplication.getMediaKey());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "quit");
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            method.setEntity(entity);
            HttpResponse resp = httpCli.execute(method);
            HttpEntity htenty = resp.getEntity();
            StatusLine statusLine = resp.getStatusLine();
            int code = statusLine.getStatusCode();
            String reason = statusLine.getReasonPhrase();
            this.groupManager.logger.e("exitGroup code:" + code);
            // A 200 without a body goes to the final else and reports 83.
            if (code == 200 && htenty != null) {
                String jsonStr = EntityUtils.toString(htenty);
                JSONObject jobj = new JSONObject(jsonStr);
                this.groupManager.logger.e("exitGroup respon:" + jsonStr);
                String status = jobj.getString("status");
                // Local cleanup happens only after the server confirms, in the same order as
                // DeleteGroupTask: group row, resendFailed, conversation, reload.
                if (status.equals("ok")) {
                    GroupInfo.deleteGroup(this.groupId);
                    Message2.resendFailed(this.groupId);
                    ConversationStore.deleteByAddress(this.groupId);
                    // Groups are reloaded before notifying, so a handler reacting to 82 no longer
                    // sees the group.
                    GroupManager.reloadGroups();
                    this.groupManager.notifyHandlers(82);
                } else {
                    this.groupManager.notifyHandlers(83);
                }
            } else if (code == 408) {
                this.groupManager.notifyHandlers(84);
                this.groupManager.logger.e("code:SC_REQUEST_TIMEOUT");
            } else {
                this.groupManager.notifyHandlers(83);
                this.groupManager.logger.e("exitGroup code:" + code + ",reason:" + reason);
            }
        } catch (Exception ex) {
            // Network and JSON errors, including a reply without "status", end here with 83 after
            // the push manager is told the request failed.
            SMMSManager.instance.getPushManager().onRequestFailed();
            this.groupManager.notifyHandlers(83);
            ex.printStackTrace();
        } finally {
            // Runs on every path, releasing the per-run client's connections.
            httpCli.getConnectionManager().shutdown();
        }
    }
}
