/*
 * Adds start and finish callbacks, the latter carrying an overall success flag.
 */
package com.soldarex.net.transfer;

public interface TaskListener extends TransactionListener {
	void onStart(TransferTask task);

	void onFinish(TransferTask task, boolean success);
}
