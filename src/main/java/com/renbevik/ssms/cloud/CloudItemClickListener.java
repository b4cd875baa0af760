/*
 * Opens CloudShowMediaActivity for one cloud chat message on click, passing the message as the
 * "key_cloud_item_data" extra, so ChatMessage must be Serializable or Parcelable.
 */
package com.renbevik.ssms.cloud;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.cloud.CloudShowMediaActivity;

/**
 * 列表项点击事件
 */
class CloudItemClickListener implements View.OnClickListener {

	final CloudViewAdapter adapter;
	private final ChatMessage message;

	CloudItemClickListener(CloudViewAdapter adapter, ChatMessage chatMessage) {
		this.adapter = adapter;
		message = chatMessage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				CloudShowMediaActivity.class);
		intent.putExtra("key_cloud_item_data", message);
		adapter.context.startActivity(intent);
	}
}
