/*
 * Sets the adapter's flag on a long press and returns false, which leaves the event unconsumed.
 */
package com.renbevik.ssms.chat;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
	final MessageListAdapter owner;

	MessageLongClickListener(MessageListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		this.owner.flag = true;
		return false;
	}
}
