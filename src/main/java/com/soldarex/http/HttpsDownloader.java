/*
 * Starts an HttpsDownloadTask on a new thread named after the URL and returns a handle that can
 * interrupt it.
 */
package com.soldarex.http;

import java.security.KeyStore;

public class HttpsDownloader {

	public static DownloadHandle startHttpsDownload(KeyStore keyStore, String url, String authToken,
			DownloadCallback callback) {
		Runnable r = new HttpsDownloadTask(keyStore, url, callback, authToken);
		Thread t = new Thread(r, "download by https " + url);
		t.start();
		return new DownloadHandle(t);
	}

}
