/*
 * Downloads a URL over HTTPS on the calling thread and reports through a DownloadCallback: onStart
 * before the request, onData with the body stream and length on 200, onTimeout on 408, and onError
 * for any other status or exception. The client trusts the given key store via SocketFactoryUtil
 * and DomainCertVerifier and is closed when performDownload returns.
 */
package com.soldarex.http;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("NewApi")
public class HttpsDownloadTask extends AbstractDownloadTask {

	private Logger log = new Logger("HttpsDownloadRunnable", true);

	private KeyStore keyStore;
	private String url;
	private DownloadCallback callback;
	private String authToken;

	/**
	 * Leaves authToken null, so no Authorization header is sent.
	 */
	public HttpsDownloadTask(KeyStore keyStore, String url, DownloadCallback callback, int connectTimeout,
			int soTimeout) {
		super(connectTimeout,soTimeout);
		this.keyStore = keyStore;
		this.url = url;
		this.callback = callback;
	}

	/**
	 * Timeouts are 0, which HttpClient treats as no timeout.
	 */
	public HttpsDownloadTask(KeyStore keyStore, String url, DownloadCallback callback, String authToken) {
		this(keyStore, url, callback, 0, 0);
		this.authToken = authToken;
	}

	@SuppressLint("NewApi")
	@Override
	void performDownload() {
		// The user agent string is the URL plus the current time in milliseconds.
		AndroidHttpClient client = AndroidHttpClient.newInstance(url + System.currentTimeMillis());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), soTimeout);
		try {
			callback.onStart();

			SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore,
					new DomainCertVerifier(keyStore));
			Scheme httpsScheme = new Scheme("https", socketFactory, 443);
			Scheme httpsScheme2 = new Scheme("https", socketFactory, 2006);

			// Both schemes are named "https". SchemeRegistry keys them by name, so the later one,
			// on 443, is the one in effect.
			client.getConnectionManager().getSchemeRegistry().register(httpsScheme2);
			client.getConnectionManager().getSchemeRegistry().register(httpsScheme);

			HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

			HttpGet getRequest = new HttpGet(url);
			// The header is sent only when StringUtils.isEmpty says the token is not empty.
			if (!StringUtils.isEmpty(authToken)) {
				getRequest.addHeader("Authorization", authToken);
			}
			
			HttpResponse response = client.execute(getRequest);

			HttpEntity entity = response.getEntity();
			StatusLine status = response.getStatusLine();

			int code = status.getStatusCode();
			String reason = status.getReasonPhrase();
			
			log.debug("code"+code+",reason"+reason);

			if (code == 200) {
				if (entity != null) {
					// The client is closed once onData returns, so the callback must read the
					// stream before returning; a negative length means the server gave none.
					callback.onData(entity.getContent(), entity.getContentLength());
				} else {
					callback.onError(code, "no response entity.");
				}
			} else if (code == 408) {
				callback.onTimeout();
			} else {
				callback.onError(code, reason);
			}
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures tell the push manager first; every exception reports 400
			// with its message.
			SMMSManager.instance.getPushManager().onHttpsDownloadError();
			callback.onError(400, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().onHttpsDownloadError();
			callback.onError(400, e.getMessage());
			e.printStackTrace();
		} catch (Exception e1) {
			callback.onError(400, e1.getMessage());
			e1.printStackTrace();
		} finally {
			client.close();
		}
	}

}
