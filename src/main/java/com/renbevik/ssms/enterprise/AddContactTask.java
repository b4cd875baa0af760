/*
 * Posts one contact as a JSON array to the enterprise-contacts endpoint of the group chosen by
 * groupIndex, then reports the outcome through the owner's notifyListeners. Code 66 means the
 * server answered "ok", 68 means it answered "failed" with reason "contact exists", and 67 covers
 * every other result: a non-200 status, a missing body, any other status or an exception. Each run
 * builds its own HTTP client with an https scheme on the application trust store, and the finally
 * block shuts that client down whichever way the run ends.
 */
package com.renbevik.ssms.enterprise;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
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

class AddContactTask implements Runnable
{
	/**
	 * Supplies the logger and receives the result codes; all three request tasks share this
	 * pattern.
	 */
	final EnterpriseContactData owner;

	AddContactTask(EnterpriseContactData data, int groupIndex,
			String number, String name, String email)
	{
		this.owner = data;
		this.groupIndex = groupIndex;
		this.number = number;
		this.name = name;
		this.email = email;
	}

	/**
	 * Index into EnterpriseContactData.groups, used only to look up the group name for the URL; an
	 * out-of-range index throws inside the try and ends as code 67.
	 */
	private final int groupIndex;
	private final String number;
	private final String name;
	private final String email;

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
			// Registers 2004 as the port for https URLs that do not name one, using the
			// trust-store socket factory.
			Scheme sch = new Scheme("https", socketFactory, 2004);
			httpclient.getConnectionManager().getSchemeRegistry()
					.register(sch);
			// Without this the client could send only headers and wait for a 100 Continue reply
			// before sending the JSON body.
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(),
					false);

			String groupName = EnterpriseContactData.groups
					.get(groupIndex).getName();
			// The URL has the form <pim
			// url>users/2/<userId>/contacts/enterprise/<groupName>?key=<mediaKey>, with the group
			// name inserted as-is; the log line below cuts it at the last "?key=".
			String URL = ServerUrls.getPimServerUrl() + "users/2/"
					+ SMMSManager.instance.getAccountStore().getUserId() + "/"
					+ "contacts/enterprise/" + groupName + "?key="
					+ SSMSApplication.getMediaKey();
			// 日志中不输出key
			owner.logger.info("add enterprise contact url:"
					+ URL.substring(0, URL.lastIndexOf("?key=")));

			JSONArray data = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("number", number);
			obj.put("name", name);
			obj.put("email", email);
			data.put(obj);
			StringEntity entity = new StringEntity(data.toString(), "UTF-8");

			HttpRequestBase req = new HttpPost(URL);
			((HttpEntityEnclosingRequestBase) req).setEntity(entity);
			HttpResponse response = httpclient.execute(req);
			HttpEntity httpen = response.getEntity();
			StatusLine statusLine = response.getStatusLine();
			int code = statusLine.getStatusCode();
			owner.logger.info("add enterprise contact,code:" + code + ",reason:"
					+ statusLine.getReasonPhrase());
			// Only a 200 response that has a body is parsed; any other response falls through to
			// the code 67 below.
			if (code == HttpStatus.SC_OK)
			{
				if (httpen != null)
				{
					JSONObject result = new JSONObject(
							EntityUtils.toString(httpen));
					owner.logger.info("add enterprise contact,response entity:"
							+ result.toString());
					// getString throws when "status", or "reason" on the failed branch, is absent,
					// which sends the run to the catch block.
					if (result.getString("status").equals("ok"))
					{
						owner.notifyListeners(66);
					} else if (result.getString("status").equals("failed")
							&& result.getString("reason").equals(
									"contact exists"))
					{
						// 已经存在
						owner.notifyListeners(68);
					} else
					{
						owner.notifyListeners(67);
					}
					// The return keeps the trailing notifyListeners(67) from firing a second time
					// after a parsed response.
					return;
				}
			}

			owner.notifyListeners(67);
		} catch (Exception e)
		{
			// JSON errors land here too, so they are reported to the push manager as a network
			// error as well as code 67.
			SMMSManager.instance.getPushManager().onNetworkError();
			owner.notifyListeners(67);
			e.printStackTrace();
		} finally
		{
			httpclient.getConnectionManager().shutdown();
		}
	}
}
