/*
 * Caches the thumbnail and delete views of one grid cell, stored as that cell's tag.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.widget.ImageView;

class ImageGridHolder {

    final ImageGridAdapter adapter;
    ImageView thumbnailView;
    ImageView deleteView;

    ImageGridHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
