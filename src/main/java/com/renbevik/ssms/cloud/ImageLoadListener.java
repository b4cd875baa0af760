package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Load callback for image rows. Its onLoadingComplete override does nothing.
 */
class ImageLoadListener extends SimpleImageLoadingListener {
	final CloudListAdapter adapter;

	ImageLoadListener(CloudListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
		return;
	}
}
