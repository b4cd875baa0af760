/*
 * Passes a click to the adapter's activity as selectItem, using the message and position captured
 * when the listener was created, so it must be recreated when a row is rebound.
 */
package com.renbevik.ssms.cloud;

import android.view.View;

/**
 * 将点击的消息及其位置交给处理方
 */
class ItemClickListener implements View.OnClickListener {

	final CloudViewAdapter adapter;
	private final ChatMessage message;
	private final int position;

	ItemClickListener(CloudViewAdapter adapter, ChatMessage chatMessage,
			int cursorPosition) {
		this.adapter = adapter;
		message = chatMessage;
		position = cursorPosition;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.selectItem(message, position);
	}
}
