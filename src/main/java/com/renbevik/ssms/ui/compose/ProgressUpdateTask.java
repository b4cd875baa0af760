/*
 * Runnable that pushes a progress value for the message keyed by the stored string to the
 * adapter's updateSendProgress, the same call that handler code 22 makes.
 */
package com.renbevik.ssms.ui.compose;

class ProgressUpdateTask implements Runnable {
	
	final ComposeActivity activity;
	
	private final String address;
	private final int progress;
	
	ProgressUpdateTask(ComposeActivity activity, String address, int progress) {
		this.activity = activity;
		this.address = address;
		this.progress = progress;
	}

	@Override
	public void run() {
		activity.messageAdapter.updateSendProgress(address, progress);
	}
}
