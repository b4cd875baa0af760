/*
 * Adds numbers to an existing group on the server and mirrors the result in local storage. run()
 * posts the group id and the requested numbers as JSON over HTTPS. On an "ok" reply it merges the
 * numbers the server returned into the stored member JSON and posts text messages into the group
 * for invited, outdated-client and rejected numbers. It then updates the conversation row and
 * reloads groups. Listeners learn the outcome through groupManager.notifyHandlers: 76 on success,
 * 78 on HTTP 408, and 77 for any other status, a non-"ok" reply or a thrown exception.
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
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class AddMembersTask implements Runnable {
    /**
     * Raw list compared with contains() against new GroupMember objects to decide which returned
     * numbers are not yet stored.
     */
    private final ArrayList existingMembers;
    private final String groupId;
    /**
     * Numbers the user asked to add; they form the request body and are later matched against the
     * numbers the server accepted.
     */
    private final String[] members;
    /**
     * Stored member list as JSON array text of objects with a "number" key; it is parsed and
     * extended, never replaced.
     */
    private final String membersJson;
    final GroupManager groupManager;

    AddMembersTask(GroupManager groupManager, String groupId, String[] members, String membersJson, ArrayList existingMembers) {
        this.groupManager = groupManager;
        this.groupId = groupId;
        this.members = members;
        this.membersJson = membersJson;
        this.existingMembers = existingMembers;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.groupManager.logger.e("addMembers");
        // A new client is created on every run and its connection manager is shut down in the
        // finally block, so nothing is shared between tasks.
        DefaultHttpClient httpCli = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            // The socket factory is built from the application's trust store and a
            // DomainCertVerifier over that store, and is registered as the "https" scheme, so
            // https URLs without an explicit port connect on 2004.
            SocketFactory socketFact = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
            Scheme scheme = new Scheme("https", socketFact, 2004);
            SchemeRegistry registry = httpCli.getConnectionManager().getSchemeRegistry();
            registry.register(scheme);
            // Expect-continue is off, so the JSON body goes out with the headers instead of
            // waiting for a 100 Continue reply.
            HttpProtocolParams.setUseExpectContinue(httpCli.getParams(), false);
            // Path shape: <pim server url>users/2/<own user id>/groups/<groupId>/members.
            String url = String.valueOf(ServerUrls.getPimServerUrl()) + "users/2/" + SMMSManager.instance.getAccountStore().getUserId() + "/groups/" + this.groupId + "/members";
            this.groupManager.logger.e("addMembers url:" + url);
            JSONObject jo = new JSONObject();
            JSONArray addMembers = this.groupManager.toJsonArray(this.members);
            jo.put("group_id", this.groupId);
            jo.put("members", addMembers);
            this.groupManager.logger.e("addMembers() ----> addMembers:" + addMembers.toString());
            HttpPost method = new HttpPost(url);
            method.setHeader("Authorization", SSMSApplication.getMediaKey());
            StringEntity entity = new StringEntity(jo.toString(), "UTF-8");
            method.setEntity(entity);
            HttpResponse resp = httpCli.execute(method);
            HttpEntity htenty = resp.getEntity();
            StatusLine statusLine = resp.getStatusLine();
            int code = statusLine.getStatusCode();
            String reason = statusLine.getReasonPhrase();
            this.groupManager.logger.e("addMembers code:" + code);
            // Only a 200 with a body is parsed; a 200 without an entity falls to the last else and
            // reports 77.
            if (code == 200 && htenty != null) {
                String jsonStr = EntityUtils.toString(htenty);
                JSONObject jobj = new JSONObject(jsonStr);
                this.groupManager.logger.e("addMembers respon:" + jsonStr);
                // getString throws a JSONException when "status" is absent, which ends in the
                // catch block and reports 77.
                String status = jobj.getString("status");
                if (status.equals("ok")) {
                    String time = TimeUtils.getCurrentTime();
                    JSONArray addedMembers = jobj.getJSONArray("members");
                    // summary becomes the conversation preview. Each later non-empty message
                    // overwrites it, so the not-member text wins over the outdated-client text,
                    // which wins over the invite text. With none of them it stays "".
                    String summary = "";
                    // New entries are appended to a parse of the stored list, so existing entries
                    // keep their fields; e.g. stored [{"number":"111"}], reply ["111","222"] and
                    // existingMembers holding 111 give [{"number":"111"},{"number":"222"}].
                    JSONArray jsonArray = new JSONArray(this.membersJson);
                    String added = "";
                    for (int i = 0; i < addedMembers.length(); i++) {
                        String number = addedMembers.getString(i);
                        // added is ';'-terminated, for example "111;222;", so the check below
                        // looks each number up between ';' delimiters.
                        added = String.valueOf(added) + number + ";";
                        GroupMember member = new GroupMember();
                        member.number = number;
                        // only numbers not yet in the group are appended to the stored member list
                        if (!this.existingMembers.contains(member)) {
                            JSONObject element = new JSONObject();
                            element.put("number", number);
                            jsonArray.put(element);
                        }
                    }
                    GroupInfo.updateGroupMembers(this.groupId, jsonArray.toString());
                    String invited = "";
                    // Only requested numbers the server echoed back are announced; e.g. members
                    // {"222","333"} and added "111;222;" give invited "222;".
                    for (int i2 = 0; i2 < this.members.length; i2++) {
                        String invitedNumber = this.members[i2];
                        if (StringUtils.listContains(added, invitedNumber)) {
                            invited = String.valueOf(invited) + invitedNumber + ";";
                        }
                    }
                    // With no requested number accepted, no invite message is sent and summary is
                    // left as it was.
                    if (!StringUtils.isEmpty(invited)) {
                        // getNames receives the ';'-separated list and its ';' separators are
                        // turned into '、' for display.
                        summary = "您邀请" + ContactUtils2.getNames(invited).replaceAll(";", "、") + "加入群聊";
                        Message2.sendTextMessage(this.groupId, summary, time);
                        this.groupManager.logger.e("addMembersMessage:" + summary);
                    }
                    this.groupManager.logger.e("membersMessage:" + added);
                    String lowClientMessage = "";
                    // isNull is true both for a missing key and for a JSON null, so either one
                    // skips this block.
                    if (!jobj.isNull("low_client_members")) {
                        JSONArray lowClientMembers = jobj.getJSONArray("low_client_members");
                        for (int i3 = 0; i3 < lowClientMembers.length(); i3++) {
                            // Names collect with a trailing separator, e.g. "A、B、"; the regex
                            // below strips only the last one, giving "A、B" before the fixed suffix
                            // is added.
                            lowClientMessage = String.valueOf(lowClientMessage) + ContactUtils2.getContactName(lowClientMembers.getString(i3)) + "、";
                        }
                        // An empty array leaves the string "", so no message is posted for it.
                        if (!StringUtils.isEmpty(lowClientMessage)) {
                            String lowClientMessage2 = lowClientMessage.replaceAll("、$", "");
                            lowClientMessage = String.valueOf(lowClientMessage2) + "版本不支持群聊，未加入";
                            Message2.sendTextMessage(this.groupId, lowClientMessage, time);
                            summary = lowClientMessage;
                        }
                    }
                    this.groupManager.logger.e("lowClientMessage:" + lowClientMessage);
                    String notMixinMessage = "";
                    if (!jobj.isNull("not_mixin_members")) {
                        JSONArray notMixinMembers = jobj.getJSONArray("not_mixin_members");
                        for (int i4 = 0; i4 < notMixinMembers.length(); i4++) {
                            notMixinMessage = String.valueOf(notMixinMessage) + ContactUtils2.getContactName(notMixinMembers.getString(i4)) + "、";
                        }
                        if (!StringUtils.isEmpty(notMixinMessage)) {
                            String notMixinMessage2 = notMixinMessage.replaceAll("、$", "");
                            notMixinMessage = String.valueOf(notMixinMessage2) + "不是密信用户，未加入";
                            Message2.sendTextMessage(this.groupId, notMixinMessage, time);
                            summary = notMixinMessage;
                        }
                    }
                    this.groupManager.logger.e("notMixinMessage:" + notMixinMessage);
                    // The last chosen summary and the same time stamp used for the posted messages
                    // are written as the group conversation's latest entry.
                    ConversationStore.upsertConversation(this.groupId, summary, time, true, false, PasswordManager.getCurrentPasswordId(), 1);
                    // Groups are reloaded before listeners are notified, so a handler reacting to
                    // 76 reads the updated list.
                    GroupManager.reloadGroups();
                    this.groupManager.notifyHandlers(76);
                    // Returning here skips the failure notification below; the finally block still
                    // shuts the client down.
                    return;
                }
                // Reached for a 200 reply whose status is anything other than "ok".
                this.groupManager.notifyHandlers(77);
            } else if (code == 408) {
                this.groupManager.notifyHandlers(78);
                this.groupManager.logger.e("code:SC_REQUEST_TIMEOUT");
            } else {
                this.groupManager.notifyHandlers(77);
                this.groupManager.logger.e("code:" + code + ",reason:" + reason);
            }
        } catch (Exception ex) {
            // Any exception (network, JSON parsing, missing keys) lands here: the push manager is
            // told the request failed and listeners get 77.
            SMMSManager.instance.getPushManager().onRequestFailed();
            this.groupManager.notifyHandlers(77);
            ex.printStackTrace();
        } finally {
            httpCli.getConnectionManager().shutdown();
        }
    }
}
