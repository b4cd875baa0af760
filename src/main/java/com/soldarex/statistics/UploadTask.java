/*
 * Sends one statistics CSV file by HTTPS POST, using the app trust store and a domain certificate
 * verifier. It deletes the file and saves the upload time only on HTTP 200 with JSON status "ok".
 * In any other case the temp file stays, and StatisticUtils.uploadFile resends it on a later call.
 */
package com.soldarex.statistics;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.FileUtils;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UploadTask implements Runnable {
	/**
	 * StatisticUtils passes the account here. It serves as the URL path segment and the
	 * upload-time preference key.
	 */
	private final String statisticId;
	private final String filePath;

	UploadTask(String statisticId, String filePath) {
		this.statisticId = statisticId;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		StatisticUtils.logger.debug("uploadContacts");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			KeyStore trusted = SSMSApplication.getInstance().getTrustStore();
			SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trusted,
					new DomainCertVerifier(trusted));
			// The https scheme is registered with the port given here, so the request uses the
			// custom socket factory.
			Scheme httpsScheme = new Scheme("https", socketFactory, 2007);
			httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
			// Turning off Expect: 100-continue sends the multipart body at once instead of waiting
			// for an interim response.
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
			HttpResponse response = httpClient.execute(StatisticUtils.buildUploadRequest(this.statisticId, this.filePath));
			int status = response.getStatusLine().getStatusCode();
			StatisticUtils.logger.debug("upload file code " + status);
			HttpEntity entity = response.getEntity();
			if ((status == 200) && (entity != null)) {
				String responseString = EntityUtils.toString(entity);
				StatisticUtils.logger.debug("upload file success:" + responseString);
				JSONObject res = new JSONObject(responseString);
				// getString throws JSONException when "status" is missing; the catch below handles
				// that like any other failure.
				String stat = res.getString("status");
				if (stat.equalsIgnoreCase("ok")) {
					StatisticUtils.logger.debug("upload file ok");
					FileUtils.deleteFile(this.filePath);
					StatisticUtils.saveLastUploadTime(this.statisticId);
				}
			} else {
				StatisticUtils.logger.debug("upload file failed");
			}
		} catch (Exception e1) {
			// Any exception, including a parse error, is reported to the push manager as a network
			// error, and the file is kept.
			SMMSManager.instance.getPushManager().onNetworkError();
			e1.printStackTrace();
		} finally {
			// The client is created per run, so its connections are released here on every path.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
