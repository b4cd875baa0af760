/*
 * Deletes one group notice by sending an HTTP DELETE with no request body to the notice's own path
 * under the group. It sets up a per-run HTTPS client from the application trust store and reads
 * the JSON reply. It then notifies the GroupManager with 102 for an "ok" status, 104 for an HTTP
 * 408, and 103 for any other reply or any exception. The connection manager is shut down in the
 * finally block whatever the outcome.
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
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class DeleteGroupAdTask implements Runnable
{
	final GroupManager manager;
	private final String groupId;
	/**
	 * Appended as the last path segment with no encoding. A value with characters that are illegal
	 * in a URI makes the HttpDelete constructor throw, and the catch block reports that as 103.
	 */
	private final String noticeId;

	DeleteGroupAdTask(GroupManager manager, String groupId, String noticeId)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.noticeId = noticeId;
	}

	public void run()
	{
		manager.logger.e("deleteGroupAd");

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
			        + "/groups/" + groupId + "/group_notice/" + noticeId;

			manager.logger.e("deleteGroupAd url:" + urlStr);

			HttpDelete httpDelete = new HttpDelete(urlStr);
			httpDelete.setHeader("Authorization", SSMSApplication.getMediaKey());

			HttpResponse httpResponse = httpClient.execute(httpDelete);

			HttpEntity entity = httpResponse.getEntity();

			StatusLine statusLine = httpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			manager.logger.e("deleteGroupAd code:" + code);

			String reason = statusLine.getReasonPhrase();
			// Only a 200 with a body is parsed. A 200 without one, or any status other than 408,
			// is reported as 103.
			if (code == org.apache.http.HttpStatus.SC_OK && entity != null)
			{
				String respon = EntityUtils.toString(entity);
				JSONObject responObj = new JSONObject(respon);
				manager.logger.e("deleteGroupAd respon:" + respon);
				// A missing "status" key throws here and ends in the catch block as 103. Any value
				// other than "ok" is a plain failure.
				if (responObj.getString("status").equals("ok"))
				{
					manager.notifyHandlers(102);
				}
				else
				{
					manager.notifyHandlers(103);
				}
			}
			else if (code == org.apache.http.HttpStatus.SC_REQUEST_TIMEOUT)
			{
				manager.notifyHandlers(104);
				manager.logger.e("code:SC_REQUEST_TIMEOUT");
			}
			else
			{
				manager.notifyHandlers(103);
				manager.logger.e("deleteGroupAd code:" + code + ",reason:" + reason);
			}
		}
		catch (Exception e)
		{
			// Every exception, including a JSON parse error, is reported to the push manager
			// before the failure code is sent.
			SMMSManager.instance.getPushManager().onRequestError();
			manager.notifyHandlers(103);
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
