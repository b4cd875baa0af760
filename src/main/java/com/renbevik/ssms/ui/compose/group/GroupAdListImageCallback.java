package com.renbevik.ssms.ui.compose.group;

import android.graphics.Bitmap;

/**
 * The override leaves the loaded image unused.
 */
class GroupAdListImageCallback extends com.b.a.b.a.h {

	final GroupAdListAdapter adapter;
	
	GroupAdListImageCallback(GroupAdListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void a(Bitmap loadedImage) {
	}
}
