package com.renbevik.ssms.ui.compose.group;

import android.graphics.Bitmap;

/**
 * The override leaves the loaded bitmap unused.
 */
class GroupAdDetailsImageCallback extends com.b.a.b.a.h {

	final GroupAdDetailsActivity activity;
	
	GroupAdDetailsImageCallback(GroupAdDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(Bitmap bitmap) {
	}
}
