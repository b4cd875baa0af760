/*
 * Runnable that hands an address and a thread id to the message adapter's onSelfDestructStarted.
 * It is skipped when the adapter is still null, so it can be posted before the adapter exists.
 */
package com.renbevik.ssms.ui.compose;

class AdapterUpdateTask implements Runnable {
	
	final ComposeActivity activity;
	
	private final String address;
	private final long threadId;
	
	AdapterUpdateTask(ComposeActivity activity, String address, long threadId) {
		this.activity = activity;
		this.address = address;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		if (activity.messageAdapter != null) {
			activity.messageAdapter.onSelfDestructStarted(address, threadId);
		}
	}
	
}
