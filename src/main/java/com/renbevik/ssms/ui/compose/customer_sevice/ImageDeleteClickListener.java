/*
 * Removes the image at the position captured when its grid cell was bound, by index since an int
 * is passed, then refreshes the grid so later cells and the add slot shift down.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.View;

class ImageDeleteClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    private final int position;

    ImageDeleteClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectedImagePaths.remove(position);
        adapter.activity.imageAdapter.notifyDataSetChanged();
    }
}
