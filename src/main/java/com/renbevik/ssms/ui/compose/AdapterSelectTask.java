/*
 * Runnable that passes one address to the message adapter's onDeleteStarted, and does nothing
 * while the activity has no adapter yet.
 */
package com.renbevik.ssms.ui.compose;

class AdapterSelectTask implements Runnable {

	final ComposeActivity activity;
	
	private final String address;
	
	AdapterSelectTask(ComposeActivity activity, String address) {
		this.activity = activity;
		this.address = address;
	}

	@Override
	public void run() {
		if (activity.messageAdapter != null) {
			activity.messageAdapter.onDeleteStarted(address);
		}
	}
	
}
