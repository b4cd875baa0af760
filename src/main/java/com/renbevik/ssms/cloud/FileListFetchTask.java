package com.renbevik.ssms.cloud;

import com.soldarex.http.DownloadManager;
import com.renbevik.ssms.SSMSApplication;

import java.security.KeyStore;

class FileListFetchTask implements Runnable {
	final CloudManager manager;
	private final MediaType type;

	FileListFetchTask(CloudManager manager, MediaType type) {
		this.manager = manager;
		this.type = type;
	}

	@Override
	public void run() {
		// Any exception before the download starts reports 1205. Later outcomes come from
		// FileListCallback.
		try {
			CloudManager.LOG.error("get file list,type=" + ApiUrls.typeNames[type.ordinal()]);

			KeyStore trustStore = SSMSApplication.instance.getTrustStore();
			String url = ApiUrls.getUserTypeUrl(type);
			CloudManager.LOG.error("url:" + url);

			DownloadManager.startHttpsDownload(trustStore, url, SSMSApplication.getMediaKey(), new FileListCallback(this, type));
		} catch (Exception e) {
			e.printStackTrace();
			manager.notifyListeners(1205);
		}
	}

}
