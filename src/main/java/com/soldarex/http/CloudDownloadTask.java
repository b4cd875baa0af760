/*
 * Downloads one media file over HTTPS into a unique temp file, then passes it to a
 * DownloadCallback through CloudDownloadResultListener. The constructor rewrites the URL's numeric
 * host to the media base URL and takes the auth token and trust store from SSMSApplication; run or
 * a DownloadHandler message then calls download. Any non-200 status, missing body or exception
 * ends in onError(400, ...).
 */
package com.soldarex.http;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.security.KeyStore;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("NewApi")
public class CloudDownloadTask implements Runnable {

	private static final Logger LOG = new Logger("CloudDownloadSingleTask", true);
	String url;
	DownloadCallback listener;
	String downloadUrl;
	String authToken;
	KeyStore keyStore;
	
	//断点续传相关
	int resumeFrom = 0;
	int retryLimit = 5;
	//Download tmp file
	String tempPath;
	
	TransferListener resultCallback = new CloudDownloadResultListener(this);
	
	public CloudDownloadTask(String url, DownloadCallback listener) {
		this.url = url;
		this.tempPath = buildTempPath(url);
		LOG.debug("temp path:"+tempPath);
		this.downloadUrl = buildDownloadUrl(url);
		LOG.debug("getUrl:" + downloadUrl);
		this.listener = listener;
		this.authToken = SSMSApplication.getMediaKey();
		try {
			// If loading the trust store fails, keyStore stays null and the error only shows in
			// the stack trace.
			keyStore = SSMSApplication.instance.getTrustStore();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 用于下载重试
		handler = new DownloadHandler(this,Looper.getMainLooper());
	}
	
	/**
	 * Bound to the main looper, so a message whose what equals messageWhat runs download on the
	 * main thread.
	 */
	Handler handler;
	int messageWhat = 111;
	
	/**
	 * The name combines the current time in milliseconds with a random part, so each call
	 * gives its own path.
	 */
	public static String buildTempPath(String url) {
		return SDCardManager.getTempPath(Long.toString(System.currentTimeMillis()) + "_" + UUID.randomUUID()) + ".tmp";
	}
	
	/**
	 * Swaps a leading http host made of digits, dots and a colon, plus its slash, for the media
	 * base URL; a host name with letters doesn't match and the URL is kept.
	 */
	private String buildDownloadUrl(String url) {
		if(url == null){
			return "";
		}
		return url.replaceFirst("http://[0-9.:]+/", ServerUrls.getMediaBaseUrl());
	}

	public void download() {
		LOG.debug("start() ----> url:"+downloadUrl);
		// The user agent string is the download URL plus the current time in milliseconds.
		AndroidHttpClient client = AndroidHttpClient.newInstance(downloadUrl+System.currentTimeMillis());
		try {
			SocketFactory socketFactory2 = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(),
					keyStore, new DomainCertVerifier(keyStore));
			// An https URL with no explicit port connects to 2006.
			Scheme httpsScheme2 = new Scheme("https", socketFactory2, 2006);
			client.getConnectionManager().getSchemeRegistry().register(httpsScheme2);

			HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

			HttpGet getRequest = new HttpGet(downloadUrl);
			getRequest.addHeader("Authorization", authToken);
			// With resumeFrom above zero, the request asks for the rest from the temp file's
			// current length, e.g. "bytes=4096-" when 4096 bytes are already on disk.
			if(resumeFrom > 0){
				long pos = new File(tempPath).length();
				getRequest.addHeader("Range", "bytes="+pos+"-");
			}

			HttpResponse response = client.execute(getRequest);

			HttpEntity entity = response.getEntity();
			StatusLine status = response.getStatusLine();

			int code = status.getStatusCode();
			String reason = status.getReasonPhrase();

			LOG.debug("start() ----> code:"+code+",reason:"+reason);

			// Only status 200 with a body counts as success.
			if (code != HttpStatus.SC_OK || entity == null) {
				resultCallback.onStart();
				return;
			}

			//写入临时文件,等待结果回调
			SDCardManager.writeStream(tempPath, entity.getContent(), false);
			resultCallback.onFinish();
			
		} catch (Exception e1) {
			// The push manager is told first, then the listener gets onError(400, "retry
			// failure").
			SMMSManager.instance.getPushManager().onCloudDownloadError();
			resultCallback.onStart();
			LOG.error("start() ----> exception:", e1);
			e1.printStackTrace();
		} finally {
			client.close();
		}
	}

	@Override
	public void run() {
		download();
	}
}
