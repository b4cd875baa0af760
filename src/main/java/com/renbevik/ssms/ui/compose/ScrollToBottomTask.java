/*
 * Scrolls the message list to its last row. For example, with 5 messages it selects index 4.
 */
package com.renbevik.ssms.ui.compose;

class ScrollToBottomTask implements Runnable
{
	final ComposeActivity activity;
	
	ScrollToBottomTask(ComposeActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.messageListView.setSelection(activity.messages.size() - 1);
	}
}
