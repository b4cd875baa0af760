/*
 * Creates a new group on the server from a list of numbers and records it locally. run() posts the
 * numbers over HTTPS and reads back the server-assigned group id and the accepted member numbers.
 * It stores a GroupInfo with an empty name and posts text messages into the new group for joined,
 * outdated-client and rejected numbers. It then updates the conversation row and reloads groups.
 * Success dispatches a Message whose what is 70 and whose obj is the new group id; failures call
 * notifyHandlers with 72 for HTTP 408 and 71 otherwise.
 */
package com.renbevik.ssms.group;

import android.os.Message;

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

class CreateUnnamedGroupTask implements Runnable {
    /**
     * Numbers the user picked; the server's reply, not this array, decides who ends up in the
     * stored group.
     */
    private final String[] members;
    final GroupManager groupManager;

    CreateUnnamedGroupTask(GroupManager groupManager, String[] members) {
        this.groupManager = groupManager;
        this.members = members;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.groupManager.logger.e("createGroup");
        DefaultHttpClient httpCli = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
            SocketFactory socketFact = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
            // Registers the trust-store based socket factory for "https", with 2004 as the port
            // for URLs that give none.
            Scheme scheme = new Scheme("https", socketFact, 2004);
            SchemeRegistry registry = httpCli.getConnectionManager().getSchemeRegistry();
            registry.register(scheme);
            HttpProtocolParams.setUseExpectContinue(httpCli.getParams(), false);
            // Posts to the groups collection without an id, because the id comes back in the
            // response.
            String url = String.valueOf(ServerUrls.getPimServerUrl()) + "users/2/" + SMMSManager.instance.getAccountStore().getUserId() + "/groups";
            this.groupManager.logger.e("createGroup url:" + url);
            JSONObject jo = new JSONObject();
            JSONArray membersJson = this.groupManager.toJsonArray(this.members);
            jo.put("members", membersJson);
            HttpPost method = new HttpPost(url);
            method.setHeader("Authorization", SSMSApplication.getMediaKey());
            StringEntity entity = new StringEntity(jo.toString(), "UTF-8");
            method.setEntity(entity);
            HttpResponse resp = httpCli.execute(method);
            HttpEntity htenty = resp.getEntity();
            StatusLine statusLine = resp.getStatusLine();
            int code = statusLine.getStatusCode();
            String reason = statusLine.getReasonPhrase();
            this.groupManager.logger.e("createGroup code:" + code);
            // A 200 without a body is treated like any other failure and reports 71.
            if (code == 200 && htenty != null) {
                String jsonStr = EntityUtils.toString(htenty);
                JSONObject jobj = new JSONObject(jsonStr);
                this.groupManager.logger.e("createGroup respon:" + jsonStr);
                String status = jobj.getString("status");
                if (status.equals("ok")) {
                    String time = TimeUtils.getCurrentTime();
                    // The server-assigned id keys the stored group, every posted message and the
                    // conversation row below.
                    String groupId = jobj.getString("group_id");
                    JSONArray members = jobj.getJSONArray("members");
                    // The plain number strings are rewrapped as {"number": ...} objects, the same
                    // shape the add and remove member tasks read back; e.g. ["111","222"] becomes
                    // [{"number":"111"},{"number":"222"}].
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject member = new JSONObject();
                        member.put("number", members.getString(i));
                        jsonArray.put(member);
                    }
                    // The name is passed as "" and the current account's user id as the third
                    // argument.
                    GroupInfo group = new GroupInfo(groupId, "", SMMSManager.instance.getAccountStore().getUserId(), jsonArray.toString());
                    GroupInfo.insertGroup(group);
                    // getNames gets the stored member numbers and its ';' separators are turned
                    // into '、' before the fixed suffix is added.
                    String m2 = ContactUtils2.getNames(group.getMemberNumbers()).replaceAll(";", "、");
                    String membersMessage = String.valueOf(m2) + "已加入群聊";
                    Message2.sendTextMessage(groupId, membersMessage, time);
                    this.groupManager.logger.e("membersMessage:" + membersMessage);
                    String lowClientMessage = "";
                    // isNull covers both a missing key and a JSON null, so this list is optional
                    // in the reply.
                    if (!jobj.isNull("low_client_members")) {
                        JSONArray lowClientMembers = jobj.getJSONArray("low_client_members");
                        for (int i2 = 0; i2 < lowClientMembers.length(); i2++) {
                            // Builds "A、B、"; the trailing '、' is removed by the regex below before
                            // the suffix is appended.
                            lowClientMessage = String.valueOf(lowClientMessage) + ContactUtils2.getContactName(lowClientMembers.getString(i2)) + "、";
                        }
                        if (!StringUtils.isEmpty(lowClientMessage)) {
                            String lowClientMessage2 = lowClientMessage.replaceAll("、$", "");
                            lowClientMessage = String.valueOf(lowClientMessage2) + "版本不支持群聊，未加入";
                            Message2.sendTextMessage(groupId, lowClientMessage, time);
                            // membersMessage doubles as the conversation preview, so each later
                            // non-empty message replaces the joined text.
                            membersMessage = lowClientMessage;
                        }
                    }
                    this.groupManager.logger.e("lowClientMessage:" + lowClientMessage);
                    String notMixinMessage = "";
                    if (!jobj.isNull("not_mixin_members")) {
                        JSONArray notMixinMembers = jobj.getJSONArray("not_mixin_members");
                        for (int i3 = 0; i3 < notMixinMembers.length(); i3++) {
                            notMixinMessage = String.valueOf(notMixinMessage) + ContactUtils2.getContactName(notMixinMembers.getString(i3)) + "、";
                        }
                        if (!StringUtils.isEmpty(notMixinMessage)) {
                            String notMixinMessage2 = notMixinMessage.replaceAll("、$", "");
                            notMixinMessage = String.valueOf(notMixinMessage2) + "不是密信用户，未加入";
                            Message2.sendTextMessage(groupId, notMixinMessage, time);
                            membersMessage = notMixinMessage;
                        }
                    }
                    this.groupManager.logger.e("notMixinMessage:" + notMixinMessage);
                    this.groupManager.logger.e("summary:" + membersMessage);
                    // The preview and the time shared by all posted messages are written as the
                    // new group's latest conversation entry.
                    ConversationStore.upsertConversation(groupId, membersMessage, time, true, false, PasswordManager.getCurrentPasswordId(), 1);
                    GroupManager.reloadGroups();
                    // Success goes through dispatchMessage instead of notifyHandlers so receivers
                    // get the new group id in obj.
                    Message m3 = Message.obtain();
                    m3.what = 70;
                    m3.obj = groupId;
                    this.groupManager.dispatchMessage(m3);
                    return;
                }
                // Reached for a 200 reply whose status is not "ok".
                this.groupManager.notifyHandlers(71);
            } else if (code == 408) {
                this.groupManager.notifyHandlers(72);
                this.groupManager.logger.e("code:SC_REQUEST_TIMEOUT");
            } else {
                this.groupManager.notifyHandlers(71);
                this.groupManager.logger.e("code:" + code + ",reason:" + reason);
            }
        } catch (Exception ex) {
            // Exceptions from the request or from JSON parsing end here and report 71 after
            // telling the push manager the request failed.
            SMMSManager.instance.getPushManager().onRequestFailed();
            this.groupManager.notifyHandlers(71);
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early return after success.
            httpCli.getConnectionManager().shutdown();
        }
    }
}
