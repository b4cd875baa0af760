/*
 * Redraws the voice list whenever the playback ticker posts a message, running on the looper of
 * the thread that created this handler.
 */
package com.renbevik.ssms.note;

import android.os.Handler;
import android.os.Message;

import com.soldarex.changliao.utils.Log;

class RefreshHandler extends Handler {
	final VoiceAdapter adapter;

	RefreshHandler(VoiceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.e("handerler ");
		 adapter.notifyDataSetChanged();
	}
}
