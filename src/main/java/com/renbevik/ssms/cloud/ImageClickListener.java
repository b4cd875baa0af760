/*
 * Opens ImagePagerActivity on click. The adapter's image items for the message go into the static
 * ImageHolder rather than the Intent, so they are set before the activity starts; the pager gets
 * type 1 and the adapter's imageIndex as its starting page.
 */
package com.renbevik.ssms.cloud;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;

/**
 * Image点击的时候显示大图
 */
class ImageClickListener implements View.OnClickListener {

	final CloudViewAdapter adapter;
	private final ChatMessage message;

	ImageClickListener(CloudViewAdapter adapter, ChatMessage chatMessage) {
		this.adapter = adapter;
		message = chatMessage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ImagePagerActivity.class);
		intent.putExtra("type", 1);
		ImageHolder.setImages(adapter.getImageItems(message));
		intent.putExtra("current", adapter.imageIndex);
		adapter.context.startActivity(intent);
	}
}
