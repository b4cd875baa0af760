/*
 * Runnable that hides the security menu, the extension grid and the smiley panel, then selects the
 * last message so the list shows its bottom.
 */
package com.renbevik.ssms.ui.compose;

import android.view.View;

class HidePanelsScrollToBottomTask implements Runnable {

	final ComposeActivity activity;

	HidePanelsScrollToBottomTask(ComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.securityMenuLayout.setVisibility(View.GONE);
		activity.extensionGrid.setVisibility(View.GONE);
		activity.smileyContainer.setVisibility(View.GONE);
		// finally, scroll to bottom
		activity.messageListView.setSelection(activity.messages.size()-1);
	}
	
}
