/*
 * Receives upload start, messages, errors and byte progress against a total.
 */
package com.soldarex.http;

public interface ProgressCallback {
	void onStart();
	void onMessage(String msg);
	void onError(int code, String msg);
	void  onProgress(long currentSize,long totalSize);
}
