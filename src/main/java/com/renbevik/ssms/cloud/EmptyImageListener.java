/*
 * Image-loading listener whose completion callback does nothing, so ImageLoader's own display of
 * the bitmap is all that happens; the adapter reference isn't read here.
 */
package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class EmptyImageListener extends SimpleImageLoadingListener {
	final CloudViewAdapter adapter;

	EmptyImageListener(CloudViewAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}
}
