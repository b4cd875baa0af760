/*
 * Fetches the notices of one group with an HTTP GET to the group's notice path, using a per-run
 * HTTPS client built from the application trust store. On an "ok" reply the "notices" value is
 * handed on as text in message 99 through dispatchMessage, so the receiver gets the data and not
 * just a status code. Other replies and exceptions notify 100, an HTTP 408 notifies 101, and the
 * connection manager is always shut down at the end.
 */
package com.renbevik.ssms.group;

import android.os.Message;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class GetGroupAdListTask implements Runnable
{
	final GroupManager manager;
	/**
	 * The only per-request input. It is placed in the path between "/groups/" and "/group_notice".
	 */
	private final String groupId;

	GetGroupAdListTask(GroupManager manager, String groupId)
	{
		this.manager = manager;
		this.groupId = groupId;
	}

	public void run()
	{
		manager.logger.e("getGroupAdList");

		DefaultHttpClient httpClient = new DefaultHttpClient();
		SocketFactory sslSocketFactory = null;
		try
		{
			KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			sslSocketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			Scheme httpss = new Scheme("https", sslSocketFactory, 2004);
			httpClient.getConnectionManager().getSchemeRegistry().register(httpss);
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

			String urlStr = ServerUrls.getPimServerUrl() + "users/2/" + SMMSManager.instance.getAccountStore().getUserId()
			        + "/groups/" + groupId + "/group_notice";

			manager.logger.e("getGroupAdList url:" + urlStr);

			HttpGet httpGet = new HttpGet(urlStr);
			httpGet.setHeader("Authorization", SSMSApplication.getMediaKey());

			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity entity = httpResponse.getEntity();

			StatusLine statusLine = httpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			manager.logger.e("getGroupAdList code:" + code);

			String reason = statusLine.getReasonPhrase();
			// A 200 with no entity is treated like any other unexpected status and reported as
			// 100.
			if (code == org.apache.http.HttpStatus.SC_OK && entity != null)
			{
				String respon = EntityUtils.toString(entity);
				JSONObject responObj = new JSONObject(respon);
				manager.logger.e("getGroupAdList respon:" + respon);
				if (responObj.getString("status").equals("ok"))
				{
					Message msg = Message.obtain();
					msg.what = 99;
					// getString returns the value's JSON text even when it is an array or an
					// object, so receivers get the raw notices and must parse them. A missing key
					// throws and ends in the catch block as 100.
					msg.obj = responObj.getString("notices");
					manager.dispatchMessage(msg);
				}
				else
				{
					manager.notifyHandlers(100);
				}
			}
			else if (code == org.apache.http.HttpStatus.SC_REQUEST_TIMEOUT)
			{
				manager.notifyHandlers(101);
				manager.logger.e("code:SC_REQUEST_TIMEOUT");
			}
			else
			{
				manager.notifyHandlers(100);
				manager.logger.e("getGroupAdList code:" + code + ",reason:" + reason);
			}
		}
		catch (Exception e)
		{
			// Network, parse and missing-key errors all end here: the push manager is told first,
			// and then failure code 100 is sent.
			SMMSManager.instance.getPushManager().onRequestError();
			manager.notifyHandlers(100);
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
