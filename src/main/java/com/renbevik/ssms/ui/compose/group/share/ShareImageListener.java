package com.renbevik.ssms.ui.compose.group.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ShareImageListener extends SimpleImageLoadingListener {
    final GroupShareListAdapter adapter;

    ShareImageListener(GroupShareListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * The override of onLoadingComplete is empty: the loader shows the bitmap, and this adds nothing.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
