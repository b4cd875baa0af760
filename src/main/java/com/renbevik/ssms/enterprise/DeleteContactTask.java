/*
 * Deletes one enterprise contact on the server and then from the local list. The contact is taken
 * from EnterpriseContactData.contacts by group and child index, and its number is sent as a JSON
 * array in the body of a DELETE request. Only a 200 response whose JSON status is "ok" removes the
 * entry locally and notifies code 64. Every other outcome, exceptions included, notifies code 65.
 * Each run builds its own client, and the finally block shuts it down.
 */
package com.renbevik.ssms.enterprise;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class DeleteContactTask implements Runnable
{
	final EnterpriseContactData owner;

	DeleteContactTask(EnterpriseContactData data, int groupIndex,
			int childIndex)
	{
		this.owner = data;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	private final int groupIndex;
	/**
	 * Read twice: when the request body is built and when the entry is removed after the response,
	 * so the group's list is expected to keep the same order in between.
	 */
	private final int childIndex;

	@Override
	public void run()
	{

		HttpParams params = new BasicHttpParams();
		// Both timeouts are bounded, so execute() fails with an exception instead of waiting
		// forever for a stalled server or network.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		KeyStore truststore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient(params);
		try
		{
			SocketFactory socketFactory = SocketFactoryUtil
					.createSocketFactory(SSMSApplication.getInstance(),
							truststore, new DomainCertVerifier(truststore));
			Scheme sch = new Scheme("https", socketFactory, 2004);
			httpclient.getConnectionManager().getSchemeRegistry()
					.register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(),
					false);

			String groupName = EnterpriseContactData.groups
					.get(groupIndex).getName();
			String URL = ServerUrls.getPimServerUrl() + "users/2/"
					+ SMMSManager.instance.getAccountStore().getUserId() + "/"
					+ "contacts/enterprise/" + groupName + "?key="
					+ SSMSApplication.getMediaKey();
			// 日志中不输出key
			owner.logger.info("delete enterprise contact url:"
					+ URL.substring(0, URL.lastIndexOf("?key=")));

			JSONArray data = new JSONArray();
			// Only the number identifies the contact, giving a body such as ["123"].
			data.put(((EnterpriseContact) ((List) EnterpriseContactData.contacts
					.get(groupIndex)).get(childIndex)).getNumber());
			StringEntity entity = new StringEntity(data.toString(), "UTF-8");
			// The content type is set explicitly here, and the entity rides on
			// DeleteContactRequest because a body is needed.
			entity.setContentType("application/json");

			HttpRequestBase req = new DeleteContactRequest(URL);
			((HttpEntityEnclosingRequestBase) req).setEntity(entity);
			HttpResponse response = httpclient.execute(req);
			HttpEntity httpen = response.getEntity();
			StatusLine statusLine = response.getStatusLine();
			int code = statusLine.getStatusCode();
			owner.logger.info("delete enterprise contact,code:" + code + ",reason:"
					+ statusLine.getReasonPhrase());
			// A non-200 status or an empty body skips the removal and ends at code 65.
			if (code == HttpStatus.SC_OK)
			{
				if (httpen != null)
				{
					JSONObject result = new JSONObject(
							EntityUtils.toString(httpen));
					owner.logger.info("delete enterpise contact,resonse entity:"
							+ result.toString());
					// The local entry is removed before listeners are told, so a listener reacting
					// to 64 already sees the shortened list.
					if (result.getString("status").equals("ok"))
					{
						((List) EnterpriseContactData.contacts.get(groupIndex))
								.remove(childIndex);
						// 删除成功
						owner.notifyListeners(64);
						return;
					}
				}
			}

			// 删除失败
			owner.notifyListeners(65);
		} catch (Exception e)
		{
			// Parse failures and index errors also arrive here and are reported as a network
			// error.
			SMMSManager.instance.getPushManager().onNetworkError();
			owner.notifyListeners(65);
			e.printStackTrace();
		} finally
		{
			// Releases this run's connections.
			httpclient.getConnectionManager().shutdown();
		}

	}
}
