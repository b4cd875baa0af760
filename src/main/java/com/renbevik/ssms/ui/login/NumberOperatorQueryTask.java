/*
 * Looks up which carrier a phone number belongs to by sending an HTTPS GET to a server chosen for
 * that number, then reports the answer to the registration screen's handler. It runs off the UI
 * thread and reads the activity's number field, so that field must be set before the task starts.
 * Every outcome arrives as a handler message: 105 carries an OperatorType, 106 means a non-200
 * status or no body, and 107 means an exception was thrown. A new HTTP client is built on each
 * run, and its connection manager is shut down in the finally block.
 */
package com.renbevik.ssms.ui.login;

import android.os.Message;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 手机号运营商查询线程
 * 
 */
class NumberOperatorQueryTask implements Runnable {

	/**
	 * Owning screen, which supplies the number, the logger and the handler that receives the
	 * result.
	 */
	final RegisterFirstStepActivity activity;

	NumberOperatorQueryTask(RegisterFirstStepActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		BasicHttpParams httpParams = new BasicHttpParams();
		// Connecting and reading each give up after 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000); // 建立连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 30000); // 读取数据超时

		KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			SocketFactory sslSocketFactory = SocketFactoryUtil.createSocketFactory(
					SSMSApplication.getInstance(),
					trustStore, new DomainCertVerifier(trustStore));
			// Registers https with a socket factory built from the app trust store and a domain
			// certificate verifier. 2004 is the port used when the URL names none.
			Scheme sch = new Scheme("https", sslSocketFactory, 2004);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);
			// Turns off the Expect: 100-continue handshake for requests from this client.
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
					false);

			// The base URL depends on the number. The path is appended directly, so the base must
			// carry its own trailing slash.
			String server = SMMSManager.instance.getPushManager().getServerUrl(
					activity.number);
			String url = server
					+ "operators/search?mobile="
					+ activity.number;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			StatusLine statusLine = httpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			activity.logger.debug("get number belong,code:" + code
					+ ",reason:" + statusLine.getReasonPhrase());
			// Only a 200 response with a body is parsed. Any other status, or a missing entity,
			// sends 106.
			if (code == HttpStatus.SC_OK && httpEntity != null) {
				String response = EntityUtils.toString(httpEntity);
				JSONObject obj = new JSONObject(response);
				activity.logger.debug("get number belong,resonse entity:"
						+ obj.toString());
				// getString throws if "operators" is absent, which lands in the catch and sends
				// 107. Any value other than the two known codes maps to OTHER, an empty string
				// included.
				String operator = obj.getString("operators");
				OperatorType operatorType;
				if (operator.equals("zjunicom")) {
					operatorType = OperatorType.ZJUNICOM;
				} else if (operator.equals("zjtele")) {
					operatorType = OperatorType.ZJTELE;
				} else {
					operatorType = OperatorType.OTHER;
				}
				// Message 105 carries the OperatorType in obj, and RegisterFirstStepHandler casts
				// it back.
				Message msg = Message.obtain(activity.handler,
						105, operatorType);
				msg.sendToTarget();
			} else {
				activity.handler.sendEmptyMessage(106);
			}

		} catch (Exception e) {
			// Any failure, whether connect, timeout, TLS or JSON, is reported to the push manager
			// before the UI gets 107.
			SMMSManager.instance.getPushManager().onRequestFailed();
			activity.handler.sendEmptyMessage(107);
			e.printStackTrace();
		} finally {
			// Runs on every path, so connections are released even after an exception.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
