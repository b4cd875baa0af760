package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片下载完毕，并显示回调
 */
class VideoImageListener extends SimpleImageLoadingListener {

	final CloudViewAdapter adapter;

	VideoImageListener(CloudViewAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Receives the loaded bitmap and does nothing with it.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
