/*
 * Starts downloads: CloudDownloadTask jobs go to a shared pool of five low-priority threads, while
 * HTTPS downloads each get their own thread and a DownloadHandle for cancelling.
 */
package com.soldarex.http;

import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class DownloadManager {

	private static ExecutorService executor;

	static {
		executor = Executors.newFixedThreadPool(5, new DownloadThreadFactory());
	}

	public static DownloadHandle startHttpsDownload(KeyStore keyStore, String url, String authToken,
			DownloadCallback callback) {
		Runnable task = new HttpsDownloadTask(keyStore, url, callback, authToken);
		Thread t = new Thread(task, "download by https " + url);
		t.start();
		return new DownloadHandle(t);
	}

	public static void startDownload(KeyStore keyStore,String url,DownloadCallback callback){
		
		CloudDownloadTask task = new CloudDownloadTask(url,callback);
		submit(executor, task);
	}

	/**
	 * A rejected task is only logged, so its callback is never called.
	 */
	private static void submit(ExecutorService exe, Runnable task) {
		try {
			exe.execute(task);
		} catch (RejectedExecutionException e) {
			// 线程池拒绝接收此次下载
			e.printStackTrace();
		}
	}

}
