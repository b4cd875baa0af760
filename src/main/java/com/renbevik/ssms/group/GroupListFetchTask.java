/*
 * Background job that downloads the current user's group list over HTTPS and replaces both the
 * stored rows and GroupManager.groups with it. It registers an https scheme built from the app
 * trust store. It then sends a GET to users/3/<userId>/groups with the media key as Authorization
 * and parses a JSON body holding "status" and "groups". Results reach listeners through
 * manager.notifyHandlers: 85 on success, 87 on HTTP 408, and 86 on any other outcome. Exceptions
 * also report a network problem to the push manager. The connection manager is shut down on every
 * path.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class GroupListFetchTask implements Runnable {
	final GroupManager manager;

	GroupListFetchTask(GroupManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			SocketFactory sslSocketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			// 2004 is the default port for https URLs that give none.
			Scheme httpsScheme = new Scheme("https", sslSocketFactory, 2004);
			client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
			HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

			String server_domain = ServerUrls.getPimServerUrl();
			String url = server_domain + "users/3/" + SMMSManager.instance.getAccountStore().getUserId() + "/groups";
			manager.logger.error("getGroupList url:" + url);

			HttpGet httpUriRequest = new HttpGet(url);
			httpUriRequest.setHeader("Authorization", SSMSApplication.getMediaKey());
			HttpResponse response = client.execute(httpUriRequest);
			HttpEntity responseEntity = response.getEntity();

			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			manager.logger.error("getGroupList code:" + statusCode);
			String reasonPhrase = statusLine.getReasonPhrase();

			if (statusCode == HttpStatus.SC_OK && responseEntity != null) {
				String respon = EntityUtils.toString(responseEntity);
				manager.logger.error("getGroupList respon:" + respon);
				JSONObject jsonObject = new JSONObject(respon);
				String status = jsonObject.getString("status");
				if (status.equals("ok")) {
					long time5 = System.nanoTime();
					JSONArray jsonArray = jsonObject.getJSONArray("groups");

					// Old rows and the in-memory list are cleared only after the server answers
					// "ok". If a later group fails to parse, both hold only the groups inserted so
					// far, and handlers receive 86 from the catch block.
					GroupInfo.deleteCurrentUserGroups();
					GroupManager.groups.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject groupObj = jsonArray.getJSONObject(i);
						String groupId = groupObj.getString("group_id");
						String groupName = groupObj.getString("name");
						// A missing or null "admin" leaves the lord as "".
						String groupLord = "";
						if (!groupObj.isNull("admin")) {
							groupLord = groupObj.getString("admin");
						}

						JSONArray membersArray = groupObj.getJSONArray("members");

						// The members array is kept as its JSON text. The constructor parses that
						// text into memberList.
						final GroupInfo group = new GroupInfo(groupId, groupName, groupLord, membersArray.toString());
						GroupInfo.insertGroup(group);
						// contains uses GroupInfo.equals, which compares by id. A duplicated id in
						// the response is inserted into the table twice but listed only once.
						if (!GroupManager.groups.contains(group)) {
							GroupManager.groups.add(group);
						}
					}
					// Sent after the whole loop, so listeners see the complete list. Unlike
					// reloadGroups, the list keeps the server's order.
					manager.notifyHandlers(85);
					manager.logger.error("parse josn time5:" + (System.nanoTime() - time5) / 1000);
				} else {
					manager.notifyHandlers(86);
				}
			} else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
				manager.notifyHandlers(87);
				manager.logger.error("code:SC_REQUEST_TIMEOUT");
			} else {
				manager.notifyHandlers(86);
				manager.logger.error("getGroupList code:" + statusCode + ",reason:" + reasonPhrase);
			}
		} catch (Exception e) {
			SMMSManager.instance.getPushManager().onNetworkException();
			manager.notifyHandlers(86);
			manager.logger.error("exception", e);
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
