/*
 * Base for download jobs run as Runnables: it keeps the connect and socket timeouts, and run
 * simply calls performDownload on the current thread.
 */
package com.soldarex.http;

public abstract class AbstractDownloadTask implements Runnable {

	int connectTimeout;
	int soTimeout;

	AbstractDownloadTask(int connectTimeout,int soTimeout){
		this.connectTimeout = connectTimeout;
		this.soTimeout = soTimeout;
	}
	
	abstract void performDownload();
	
	@Override
	public void run() {
		performDownload();
	}

}
