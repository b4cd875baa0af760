/*
 * Posts one new notice for a group to the server over HTTPS and reports the outcome to the shared
 * GroupManager as a numeric notification. Each run builds its own HTTP client with a socket
 * factory made from the application trust store. It sends a JSON body, then maps the reply to code
 * 96 for an "ok" status, 98 for an HTTP 408, and 97 for any other reply or any exception. The
 * connection manager is shut down on every path, so no connections outlive run.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.StringUtils;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class AddGroupAdTask implements Runnable
{
	final GroupManager manager;
	private final String groupId;
	private final String item;
	private final String content;
	/**
	 * Optional: it goes into the body as "img" only when StringUtils.isEmpty reports it non-empty,
	 * so a missing image leaves the key out.
	 */
	private final String imageUrl;

	AddGroupAdTask(GroupManager manager, String groupId, String item, String content, String imageUrl)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.item = item;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	public void run()
	{
		manager.logger.e("addGroupAd");

		DefaultHttpClient httpClient = new DefaultHttpClient();
		SocketFactory sslSocketFactory = null;
		try
		{
			KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			sslSocketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			Scheme httpss = new Scheme("https", sslSocketFactory, 2004);
			httpClient.getConnectionManager().getSchemeRegistry()
			        .register(new Scheme("https", sslSocketFactory, 443));
			httpClient.getConnectionManager().getSchemeRegistry().register(httpss);
			// Turned off so the POST body is sent with the headers instead of waiting for a
			// 100-continue reply first.
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

			String urlStr = ServerUrls.getPimServerUrl() + "users/2/" + SMMSManager.instance.getAccountStore().getUserId()
			        + "/groups/" + groupId + "/group_notice";

			manager.logger.e("addGroupAd url:" + urlStr);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("item", item);
			jsonObject.put("content", content);
			if (!StringUtils.isEmpty(imageUrl))
			{
				jsonObject.put("img", imageUrl);
			}

			HttpPost httpPost = new HttpPost(urlStr);
			httpPost.setHeader("Authorization", SSMSApplication.getMediaKey());
			httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();

			StatusLine statusLine = httpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			manager.logger.e("addGroupAd code:" + code);

			String reason = statusLine.getReasonPhrase();
			// A 200 with no entity falls through to the last branch and is reported as failure 97,
			// the same as any status other than 408.
			if (code == org.apache.http.HttpStatus.SC_OK && entity != null)
			{
				String respon = EntityUtils.toString(entity);
				JSONObject responObj = new JSONObject(respon);
				manager.logger.e("addGroupAd respon:" + respon);
				// getString throws when "status" is missing, which lands in the catch block and
				// also yields 97. Any value other than "ok" is a plain failure.
				if (responObj.getString("status").equals("ok"))
				{
					manager.notifyHandlers(96);
				}
				else
				{
					manager.notifyHandlers(97);
				}
			}
			else if (code == org.apache.http.HttpStatus.SC_REQUEST_TIMEOUT)
			{
				manager.notifyHandlers(98);
				manager.logger.e("code:SC_REQUEST_TIMEOUT");
			}
			else
			{
				manager.notifyHandlers(97);
				manager.logger.e("addGroupAd code:" + code + ",reason:" + reason);
			}
		}
		catch (Exception e)
		{
			// Any exception, from building the socket factory through network errors to malformed
			// JSON, first tells the push manager that a request failed and then posts the generic
			// failure code.
			SMMSManager.instance.getPushManager().onRequestError();
			manager.notifyHandlers(97);
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
