/*
 * Runnable that tells the compose screen's message adapter its data changed, so the message list
 * redraws.
 */
package com.renbevik.ssms.ui.compose;

class AdapterRefreshTask implements Runnable {
	
	final ComposeActivity activity;
	
	AdapterRefreshTask(ComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageAdapter.notifyDataSetChanged();
	}
	
}
