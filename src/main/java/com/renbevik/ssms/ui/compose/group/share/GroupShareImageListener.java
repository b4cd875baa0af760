/*
 * Loading listener given to the image loader for image rows; it holds its adapter and overrides
 * onLoadingComplete with an empty body.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class GroupShareImageListener extends SimpleImageLoadingListener {
	final GroupShareListAdapter adapter;
	
	GroupShareImageListener(GroupShareListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
	
}
