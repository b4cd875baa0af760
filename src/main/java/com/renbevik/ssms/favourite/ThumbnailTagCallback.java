/*
 * Sets a loaded thumbnail bitmap on its ImageView only if the view's tag still equals the tag
 * captured at construction, so a view reused for another item is not overwritten.
 */
package com.renbevik.ssms.favourite;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

class ThumbnailTagCallback implements ImageLoadCallback {
    private final ImageView imageView;
    private final String tag;

    ThumbnailTagCallback(ImageView imageView, String tag) {
        this.imageView = imageView;
        this.tag = tag;
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp, String tag) {
        // The check uses this.tag; the tag argument from the loader is not consulted.
        if (imageView != null && ((String) imageView.getTag()).equals(this.tag)) {
            imageView.setImageBitmap(bmp);
        }
    }
}
