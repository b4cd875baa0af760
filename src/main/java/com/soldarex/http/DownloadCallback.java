/*
 * Receives a download's start, failure, body stream with length, and timeout.
 */
package com.soldarex.http;

import java.io.InputStream;

public interface DownloadCallback {
	
	void onStart();
	void onError(int code, String msg);
	void onData(InputStream is, long length);
	void onTimeout();
}
