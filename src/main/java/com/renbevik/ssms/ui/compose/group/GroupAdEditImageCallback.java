package com.renbevik.ssms.ui.compose.group;

import android.graphics.Bitmap;

/**
 * The override leaves the loaded image unused.
 */
class GroupAdEditImageCallback extends com.b.a.b.a.h {

	final GroupAdEditActivity activity;
	
	GroupAdEditImageCallback(GroupAdEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(Bitmap loadedImage) {
	}
}
