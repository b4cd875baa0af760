/*
 * Image loading listener tied to a GroupAdDetailsActivity. It overrides only load completion, with
 * an empty body, so a finished load triggers no extra work here.
 */
package com.renbevik.ssms.ui.compose.group;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class GroupAdDetailsImageCallback extends SimpleImageLoadingListener {

	final GroupAdDetailsActivity activity;
	
	GroupAdDetailsImageCallback(GroupAdDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
