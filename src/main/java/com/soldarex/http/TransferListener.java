/*
 * Package-private callback with start and finish notifications for a transfer.
 */
package com.soldarex.http;

interface TransferListener {
	public void onStart();
	public void onFinish();
}
