/*
 * Background job that sends the user's in-group nickname and no-disturb flag to the server, then
 * mirrors the nickname locally. It POSTs a UTF-8 JSON body to
 * users/2/<userId>/groups/setting/<groupId>, using the same port-2004 HTTPS setup as the list
 * fetch. On status "ok" it stores the nick in the group row, rewrites the stored members JSON so
 * the current user's entry carries the new nick, and sends 93. The no-disturb flag is sent to the
 * server but not written locally. Other replies send 94, HTTP 408 sends 95, and exceptions send 94
 * and also alert the push manager.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class GroupSettingTask implements Runnable {
	final GroupManager manager;
	private final String groupId;
	private final String nick;
	private final boolean noDisturb;
	/**
	 * JSON array text of member objects as the caller supplied it. It is parsed only after the
	 * server answers "ok".
	 */
	private final String membersJson;

	GroupSettingTask(GroupManager manager, String groupId, String nick, boolean noDisturb, String oldGroupMembers) {
		this.manager = manager;
		this.groupId = groupId;
		this.nick = nick;
		this.noDisturb = noDisturb;
		this.membersJson = oldGroupMembers;
	}

	@Override
	public void run() {
		manager.logger.error("setDisturbOrNick");
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			SocketFactory sslSocketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			Scheme httpsScheme = new Scheme("https", sslSocketFactory, 2004);

			client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
			HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

			String server_domain = ServerUrls.getPimServerUrl();
			String url = server_domain + "users/2/" + SMMSManager.instance.getAccountStore().getUserId() + "/groups/setting/" + groupId;
			manager.logger.error("setDisturbOrNick url:" + url);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("nick", nick);
			// Sent as the string "true" or "false", not as a JSON boolean.
			jsonObject.put("isNoDisturb", (noDisturb ? "true" : "false"));

			HttpPost httpUriRequest = new HttpPost(url);
			httpUriRequest.setHeader("Authorization", SSMSApplication.getMediaKey());

			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			httpUriRequest.setEntity(entity);
			HttpResponse response = client.execute(httpUriRequest);
			HttpEntity responseEntity = response.getEntity();

			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			manager.logger.error("setDisturbOrNick code:" + statusCode);
			String reasonPhrase = statusLine.getReasonPhrase();

			if (statusCode == HttpStatus.SC_OK && responseEntity != null) {
				String respon = EntityUtils.toString(responseEntity);
				manager.logger.error("setDisturbOrNick response：" + respon);
				JSONObject jsonObject2 = new JSONObject(respon);
				String status = jsonObject2.getString("status");
				if (status.equals("ok")) {
					GroupInfo.updateNickInGroup(groupId, nick);

					// Replace the current user's nick in the stored member list
					JSONArray groups = new JSONArray(membersJson);
					for (int i = 0; i < groups.length(); i++) {
						JSONObject adjsonObject = groups.getJSONObject(i);
						// The replacement entry is a new GroupMember holding just the number and
						// the new nick. Other values of the original JSON object are not copied
						// into it.
						GroupMember member = new GroupMember();
						if (!adjsonObject.isNull("number")) {
							member.number = adjsonObject.getString("number");
						}
						// Only the first entry whose number equals the account store user id is
						// replaced. If none matches, the array is written back unchanged.
						if (member.number != null && member.number.equals(SMMSManager.instance.getAccountStore().getUserId())) {
							member.nick = nick;
							groups.put(i, member.toJson());
							break;
						}
					}
					manager.logger.error("group members:" + groups.toString());
					GroupInfo.updateGroupMembers(groupId, groups.toString());

					// Sent only after both the nick and the members have been written.
					manager.notifyHandlers(93);
				} else {
					manager.notifyHandlers(94);

				}
			} else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
				manager.notifyHandlers(95);
				manager.logger.error("code:SC_REQUEST_TIMEOUT");
			} else {
				manager.notifyHandlers(94);
				manager.logger.error("code:" + statusCode + ",reason:" + reasonPhrase);
			}
		} catch (Exception e) {
			// If membersJson fails to parse, nick_in_group has already been updated and the server
			// has accepted the change, yet handlers still receive 94.
			SMMSManager.instance.getPushManager().onNetworkException();
			manager.notifyHandlers(94);
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
