/*
 * Makes plain threads at priority NORM_PRIORITY - 2, that is 3, below normal threads.
 */
package com.soldarex.http;

import java.util.concurrent.ThreadFactory;

class DownloadThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setPriority(Thread.NORM_PRIORITY - 2);
		return t;
	}

}
