/*
 * Removes one member from a group on the server and updates the stored member list. run() sends an
 * HTTPS DELETE naming the member and, on an "ok" reply, filters that number out of the stored
 * member JSON. It posts a removal message into the group and writes that message as the
 * conversation preview before reloading groups. Listeners get 79 on success, 81 on HTTP 408 and 80
 * for any other status, a non-"ok" reply or an exception.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.TimeUtils;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class DeleteMembersTask implements Runnable {
    private final String groupId;
    /**
     * Stored member list as JSON array text of objects with a "number" key; the filtered copy
     * built from it replaces the stored list.
     */
    private final String membersJson;
    /**
     * The single number being removed; it is both the last URL path segment and the filter key.
     */
    private final String number;
    final GroupManager groupManager;

    DeleteMembersTask(GroupManager groupManager, String groupId, String number, String membersJson) {
        this.groupManager = groupManager;
        this.groupId = groupId;
        this.number = number;
        this.membersJson = membersJson;
    }

    @Override // java.lang.Runnable
    public void run() {
        DefaultHttpClient httpCli = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            SocketFactory socketFact = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
            // Registers the trust-store based socket factory for "https", using port 2004 when a
            // URL gives none.
            Scheme scheme = new Scheme("https", socketFact, 2004);
            SchemeRegistry registry = httpCli.getConnectionManager().getSchemeRegistry();
            registry.register(scheme);
            HttpProtocolParams.setUseExpectContinue(httpCli.getParams(), false);
            // Path shape: <pim server url>users/2/<own user id>/groups/<groupId>/members/<number>.
            String url = String.valueOf(ServerUrls.getPimServerUrl()) + "users/2/" + SMMSManager.instance.getAccountStore().getUserId() + "/groups/" + this.groupId + "/members/" + this.number;
            this.groupManager.logger.e("deleteMembers url:" + url);
            HttpDelete method = new HttpDelete(url);
            method.setHeader("Authorization", SSMSApplication.getMediaKey());
            HttpResponse resp = httpCli.execute(method);
            HttpEntity htenty = resp.getEntity();
            StatusLine statusLine = resp.getStatusLine();
            int code = statusLine.getStatusCode();
            String reason = statusLine.getReasonPhrase();
            this.groupManager.logger.e("deleteMembers code:" + code);
            // A 200 without a body falls to the final else and reports 80.
            if (code == 200 && htenty != null) {
                String jsonStr = EntityUtils.toString(htenty);
                JSONObject jobj = new JSONObject(jsonStr);
                this.groupManager.logger.e("deleteMembers respon:" + jsonStr);
                String status = jobj.getString("status");
                if (status.equals("ok")) {
                    // A new array keeps every entry whose "number" differs; e.g.
                    // [{"number":"111"},{"number":"222"}] with number "222" gives
                    // [{"number":"111"}], and duplicate entries for the removed number all drop
                    // out.
                    JSONArray jsonArray = new JSONArray();
                    JSONArray currentMem = new JSONArray(this.membersJson);
                    int i = 0;
                    while (i < currentMem.length()) {
                        JSONObject element = currentMem.getJSONObject(i);
                        // An entry without "number" makes getString throw, which goes to the catch
                        // block and reports 80 even though the server call already returned "ok".
                        if (!element.getString("number").equals(this.number)) {
                            jsonArray.put(element);
                        }
                        i++;
                    }
                    GroupInfo.updateGroupMembers(this.groupId, jsonArray.toString());
                    // The removal text uses the contact name looked up for the number.
                    String m = ContactUtils2.getContactName(this.number);
                    String message = "您已将" + m + "移出群聊";
                    // One time stamp is shared by the posted message and the conversation entry,
                    // so the preview matches the message.
                    String time = TimeUtils.getCurrentTime();
                    Message2.sendTextMessage(this.groupId, message, time);
                    ConversationStore.upsertConversation(this.groupId, message, time, true, false, PasswordManager.getCurrentPasswordId(), 1);
                    // Reloaded before notifying, so a handler reacting to 79 reads the updated
                    // members.
                    GroupManager.reloadGroups();
                    this.groupManager.notifyHandlers(79);
                } else {
                    this.groupManager.notifyHandlers(80);
                }
            } else if (code == 408) {
                this.groupManager.notifyHandlers(81);
                this.groupManager.logger.e("deleteMembers code:SC_REQUEST_TIMEOUT");
            } else {
                this.groupManager.notifyHandlers(80);
                this.groupManager.logger.e("deleteMembers code:" + code + ",reason:" + reason);
            }
        } catch (Exception ex) {
            // Any exception tells the push manager the request failed and reports 80.
            SMMSManager.instance.getPushManager().onRequestFailed();
            this.groupManager.notifyHandlers(80);
            ex.printStackTrace();
        } finally {
            // Runs on every path, releasing the per-run client's connections.
            httpCli.getConnectionManager().shutdown();
        }
    }
}
