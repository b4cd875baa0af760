package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Load callback for video rows. Its onLoadingComplete override does nothing.
 */
class VideoLoadListener extends SimpleImageLoadingListener {
	final CloudListAdapter adapter;

	VideoLoadListener(CloudListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
		return;
	}

}
