/*
 * Base for transfer tasks: 51,200-byte chunks, a tag prefixing log lines, and a volatile cancel
 * flag so a running loop sees cancellation made from another thread.
 */
package com.soldarex.net.transfer;

import com.soldarex.net.TransferHttpClient;

public abstract class TransferTask extends TransactionClient {
	protected int chunkSize = 50 * 1024;
	protected volatile boolean cancelled;

	public void setTag(String tag) {
		this.tag = tag;
	}

	protected String tag;

	public TransferTask(TransferHttpClient aClient, Request req, TaskListener ls) {
		super(aClient, req, ls);
	}

	void logMessage(String msg) {
		String headerMsg = tag + "@>>";
		System.out.println(headerMsg+msg);
		logger.error(msg);
	}

}
