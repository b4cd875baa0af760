/*
 * Calls notifyDataSetChanged on its HistoryAdapter, on the handler's thread, for every message it
 * receives, whatever that message contains.
 */
package com.renbevik.ssms.chat;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final HistoryAdapter owner;

	RefreshHandler(HistoryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.notifyDataSetChanged();
	}
}
