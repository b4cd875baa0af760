/*
 * Receives a loaded bitmap and puts it into the ImageView given at construction, ignoring the
 * string argument. If that view is null, the callback does nothing.
 */
package com.renbevik.ssms.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

class ImageViewBitmapCallback2 implements ImageLoadCallback {
    final MessageListAdapter owner;
    private final ImageView imageView;

    ImageViewBitmapCallback2(MessageListAdapter owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap b, String s) {
        if (imageView != null) {
            imageView.setImageBitmap(b);
        }
    }
}
