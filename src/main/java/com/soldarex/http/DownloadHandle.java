/*
 * Cancels a download by interrupting its thread; a null thread is ignored.
 */
package com.soldarex.http;

public class DownloadHandle {

	private Thread thread;

	public DownloadHandle(Thread thread) {
		this.thread = thread;
	}

	public void cancel() {
		if (null != thread) {
			thread.interrupt();
		}
	}
}
