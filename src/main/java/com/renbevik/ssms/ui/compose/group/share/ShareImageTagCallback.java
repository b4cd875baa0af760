/*
 * Puts an asynchronously loaded bitmap into an ImageView only while the view's tag still equals
 * the path the bitmap was loaded for. This keeps a recycled list row from showing another item's
 * image.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

class ShareImageTagCallback implements ImageLoadCallback {
    private final ImageView imageView;
    final GroupShareListAdapter adapter;

    ShareImageTagCallback(GroupShareListAdapter adapter, ImageView iv) {
        this.adapter = adapter;
        this.imageView = iv;
    }

    /**
     * The tag must be set before loading starts, because a null tag makes getTag().equals throw
     * NullPointerException.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, String path) {
        // only apply the bitmap if the view still shows the same item
        if ((this.imageView != null) && (this.imageView.getTag().equals(path))) {
            this.imageView.setImageBitmap(bitmap);
        }

    }
}
