package com.renbevik.ssms.ui.compose.group.share;

import android.graphics.Bitmap;

/**
 * Listener passed to the image-thumbnail load in GroupShareListAdapter; its override has an empty
 * body.
 */
class GroupShareImageListener extends com.b.a.b.a.h{
	final GroupShareListAdapter adapter;
	
	GroupShareImageListener(GroupShareListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void a(Bitmap loadedImage) {
	}
	
}
