/*
 * Sends an edited group notice as a PUT to the same path used for adding and listing notices. The
 * notice is identified by "id" in the JSON body, not in the URL. It uses a per-run HTTPS client
 * from the application trust store. It notifies the GroupManager with 105 for an "ok" status, 107
 * for an HTTP 408, and 106 for any other reply or any exception, and it shuts the connection
 * manager down on every path.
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
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UpdateGroupAdTask implements Runnable
{
	final GroupManager manager;
	private final String groupId;
	/**
	 * Supplies the notice's id, title, content and image through its id, name, extra and remark
	 * fields, in that order of mapping below.
	 */
	private final StringBean notice;

	UpdateGroupAdTask(GroupManager manager, String groupId, StringBean notice)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.notice = notice;
	}

	public void run()
	{
		manager.logger.e("updateGroupAd");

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

			manager.logger.e("updateGroupAd url:" + urlStr);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", notice.id);
			jsonObject.put("item", notice.name);
			jsonObject.put("content", notice.extra);
			// There is no emptiness check here. org.json's put drops the key when the value is
			// null, so a null remark leaves out "img", while an empty string is sent as-is.
			jsonObject.put("img", notice.remark);

			HttpPut httpPost = new HttpPut(urlStr);
			httpPost.setHeader("Authorization", SSMSApplication.getMediaKey());
			httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();

			StatusLine statusLine = httpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			manager.logger.e("updateGroupAd code:" + code);

			String reason = statusLine.getReasonPhrase();
			// A 200 with no entity falls to the last branch and is reported as 106.
			if (code == org.apache.http.HttpStatus.SC_OK && entity != null)
			{
				String respon = EntityUtils.toString(entity);
				JSONObject responObj = new JSONObject(respon);
				manager.logger.e("updateGroupAd respon:" + respon);
				// A missing "status" key throws here and is caught as 106. Any value other than
				// "ok" is a plain failure.
				if (responObj.getString("status").equals("ok"))
				{
					manager.notifyHandlers(105);
				}
				else
				{
					manager.notifyHandlers(106);
				}
			}
			else if (code == org.apache.http.HttpStatus.SC_REQUEST_TIMEOUT)
			{
				manager.notifyHandlers(107);
				manager.logger.e("code:SC_REQUEST_TIMEOUT");
			}
			else
			{
				manager.notifyHandlers(106);
				manager.logger.e("updateGroupAd code:" + code + ",reason:" + reason);
			}
		}
		catch (Exception e)
		{
			// Any exception, from trust store setup to JSON parsing, is reported to the push
			// manager before failure code 106 is sent.
			SMMSManager.instance.getPushManager().onRequestError();
			manager.notifyHandlers(106);
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
