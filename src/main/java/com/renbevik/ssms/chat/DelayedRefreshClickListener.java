/*
 * Any tap posts message 20 to the adapter's handler after 500 ms and leaves the rest to that
 * handler.
 */
package com.renbevik.ssms.chat;

import android.view.View;
import android.view.View.OnClickListener;

class DelayedRefreshClickListener implements OnClickListener {
	final MessageListAdapter owner;

	DelayedRefreshClickListener(MessageListAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.handler.sendEmptyMessageDelayed(20, 500);
	}
}
